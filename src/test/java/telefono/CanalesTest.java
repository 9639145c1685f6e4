package telefono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.connection.MethodCall;
import car.ShadowCar;
import car.ShadowCarPropertyManager;
import result.MapCallback;
import uy.electricos.mapas_electricos.AutoServicio;
import uy.electricos.mapas_electricos.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CanalesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void abrir() {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mapaselectricos://cargador/7"))).setup().get();
    }

    static void esperar(BooleanSupplier listo) throws InterruptedException {
        for (int i = 0; i < 500 && !listo.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Object llamar(MainActivity a, String canal, String metodo, Object args) throws InterruptedException {
        Object[] r = {a};
        a.messenger.sendFromDart("uy.electricos/" + canal, new MethodCall(metodo, args), x -> r[0] = x);
        esperar(() -> r[0] != a);
        return r[0];
    }

    private Object llamar(String canal, String metodo, Object args) throws InterruptedException {
        return llamar(activity, canal, metodo, args);
    }

    @Test
    public void enlacePendienteUnaVez() throws Exception {
        assertEquals("mapaselectricos://cargador/7", llamar("enlace", "pendiente", null));
        assertNull(llamar("enlace", "pendiente", null));
        assertSame(MapCallback.NOT_IMPLEMENTED, llamar("enlace", "otro", null));
    }

    @Test
    public void comprobacionesYPantallas() throws Exception {
        assertEquals(false, llamar("bt", "puedeAuto", null));
        assertEquals(true, llamar("bt", "permiso", null));
        assertEquals(false, llamar("bt", "apiMuerta", null));
        assertEquals(true, llamar("bt", "tieneHelper", null));
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                app.getPackageName() + "/uy.electricos.mapas_electricos.HotspotAccesible");
        assertEquals(true, llamar("bt", "accActiva", null));
        assertEquals(true, llamar("bt", "puedeAuto", null));
        String[][] pantallas = {{"hotspot", Settings.ACTION_SETTINGS}, {"pedirAjustes", Settings.ACTION_MANAGE_WRITE_SETTINGS},
                {"pedirAccesibilidad", Settings.ACTION_ACCESSIBILITY_SETTINGS}, {"rutinas", Settings.ACTION_BLUETOOTH_SETTINGS}};
        for (String[] p : pantallas) {
            assertEquals(true, llamar("bt", p[0], null));
            assertEquals(p[1], shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void dispositivosVinculados() throws Exception {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice auto = adaptador.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(auto).setName("Mi Auto");
        shadowOf(adaptador).setBondedDevices(Set.of(auto, adaptador.getRemoteDevice("66:77:88:99:AA:BB")));
        String lista = (String) llamar("bt", "lista", null);
        System.out.println("LISTA " + lista);
        assertEquals(2, new JSONArray(lista).length());
        assertTrue(lista.contains("{\"id\":\"00:11:22:33:44:55\",\"nombre\":\"Mi Auto\"}"));
        assertTrue(lista.contains("{\"id\":\"66:77:88:99:AA:BB\",\"nombre\":\"66:77:88:99:AA:BB\"}"));
        shadowOf(app).denyPermissions("android.permission.BLUETOOTH_CONNECT");
        assertEquals("[]", llamar("bt", "lista", null));
    }

    @Test
    public void autoConectadoYDesconectado() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        System.out.println("CANWRITE " + Settings.System.canWrite(app));
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.btAutoNombre", "Mi Auto").commit();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(true, llamar("bt", "probar", null));
        esperar(() -> shadowOf(nm).getNotification(7200) != null);
        Notification n = shadowOf(nm).getNotification(7200);
        System.out.println("NOTIF " + n.extras + " " + java.util.Arrays.toString(n.actions) + " " + app.getSharedPreferences("FlutterSharedPreferences", 0).getAll());
        for (Notification.Action a : n.actions) System.out.println("ACT " + a.title + " " + shadowOf(a.actionIntent).getSavedIntent());
        assertEquals(true, llamar("bt", "probarDescon", null));
        esperar(() -> shadowOf(nm).getNotification(7200) == null);
        System.out.println("DESC " + shadowOf(nm).getNotification(7200) + " " + app.getSharedPreferences("FlutterSharedPreferences", 0).getAll());
    }
}
