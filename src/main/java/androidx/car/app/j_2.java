package androidx.car.app;

/** The location errors: e gives the code's name, d its description. */
public final class j_2 {
    public static final int SIN_PERMISO = 0;
    public static final int SIN_PROVEEDOR = 1;

    public static String e(int code) {
        return code == SIN_PERMISO ? "PERMISSION_DENIED" : "LOCATION_SERVICES_DISABLED";
    }

    public static String d(int code) {
        return code == SIN_PERMISO ? "La app no tiene permiso de ubicación."
                : "No hay ningún proveedor de ubicación activo.";
    }
}
