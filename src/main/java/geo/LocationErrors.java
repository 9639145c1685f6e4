/*
 * Defines the two location error codes and maps each to a name and a Spanish description. Any code
 * other than SIN_PERMISO, including unknown ones, gets SIN_PROVEEDOR's name and text.
 */
package geo;

/** The location errors: each code's name and its description. */
public final class LocationErrors {
    public static final int SIN_PERMISO = 0;
    public static final int SIN_PROVEEDOR = 1;

    public static String name(int code) {
        return code == SIN_PERMISO ? "PERMISSION_DENIED" : "LOCATION_SERVICES_DISABLED";
    }

    public static String description(int code) {
        return code == SIN_PERMISO ? "La app no tiene permiso de ubicación."
                : "No hay ningún proveedor de ubicación activo.";
    }
}
