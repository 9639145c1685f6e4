package telefono;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.connection.MethodCall;
import car.*;
import result.MapCallback;
import uy.electricos.mapas_electricos.*;

@RunWith(RobolectricTestRunner.class)
public class CanalesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private MainActivity activity;

    @Before
    public void abrir() {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mapaselectricos://cargador/7"))).setup().get();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and draining the main looper each time, so about 5 s
     * at most. On timeout it returns without error, and the caller's assertion fails instead.
     */
    static void esperar(BooleanSupplier listo) throws Exception {
        for (int i = 0; i < 500 && !listo.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // La respuesta del canal, también si llega más tarde.
    static Object llamar(MainActivity a, String canal, String metodo, Object args) throws Exception {
        // The slot starts as the activity itself because a real reply may be null. Any reply, null
        // included, replaces it. On timeout the activity is returned.
        Object[] r = {a};
        a.messenger.sendFromDart("uy.electricos/" + canal, new MethodCall(metodo, args), x -> r[0] = x);
        esperar(() -> r[0] != a);
        return r[0];
    }

    private Object llamar(String canal, String metodo, Object args) throws Exception {
        return llamar(activity, canal, metodo, args);
    }

    /**
     * Gets the adapter's remote device for the MAC and sets its name on the shadow. A null name
     * leaves it without one.
     */
    private BluetoothDevice equipo(String mac, String nombre) {
        BluetoothDevice d = activity.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(nombre);
        return d;
    }

    @Test
    public void enlacePendienteUnaVez() throws Exception {
        assertEquals("mapaselectricos://cargador/7", llamar("enlace", "pendiente", null));
        // The pending link is handed out once, and the next call returns null.
        assertNull(llamar("enlace", "pendiente", null));
        assertSame(MapCallback.NOT_IMPLEMENTED, llamar("enlace", "otro", null));
    }

    @Test
    public void comprobacionesYPantallas() throws Exception {
        // Writing system settings is denied through the app op before the checks run.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // All four checks start false, and tieneHelper is true.
        for (String m : new String[]{"puedeAuto", "accActiva", "permiso", "apiMuerta"}) assertEquals(false, llamar("bt", m, null));
        assertEquals(true, llamar("bt", "tieneHelper", null));
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services", app.getPackageName() + "/.HotspotAccesible");
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        // Enabling the accessibility service and granting BLUETOOTH_CONNECT turns the first three
        // checks true.
        for (String m : new String[]{"puedeAuto", "accActiva", "permiso"}) assertEquals(true, llamar("bt", m, null));
        // El teléfono solo tiene la segunda pantalla de la zona portátil y el atajo de Bienestar digital.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Only the tether screen and the Digital Wellbeing shortcut resolve, so each method has to
        // fall through to its first screen that exists.
        pm.addActivityIfNotPresent(new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity"));
        ComponentName bienestar = new ComponentName("com.google.android.apps.wellbeing", "Atajo");
        pm.addActivityIfNotPresent(bienestar);
        IntentFilter atajo = new IntentFilter("com.google.android.apps.wellbeing.SHORTCUT");
        atajo.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(bienestar, atajo);
        // Cada una abre la primera pantalla que resuelve.
        for (String s : new String[]{"hotspot TetherSettingsActivity", "pedirAjustes MANAGE_WRITE_SETTINGS",
                "pedirAccesibilidad ACCESSIBILITY_SETTINGS", "rutinas wellbeing.SHORTCUT"}) {
            // Each entry is "method expected-substring". The substring is looked for in the URI of
            // the activity started by the call.
            String[] p = s.split(" ");
            assertEquals(true, llamar("bt", p[0], null));
            assertTrue(shadowOf(activity).getNextStartedActivity().toUri(0).contains(p[1]));
        }
    }

    @Test
    public void dispositivosVinculados() throws Exception {
        // The LinkedHashSet keeps the bonded order. The second device has no name.
        shadowOf(activity.getSystemService(BluetoothManager.class).getAdapter()).setBondedDevices(new LinkedHashSet<>(
                List.of(equipo("00:11:22:33:44:55", "Auto"), equipo("66:77:88:99:AA:BB", null))));
        // Without BLUETOOTH_CONNECT the list is empty.
        assertEquals("[]", llamar("bt", "lista", null));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        // A device with no name is listed with its MAC as nombre.
        assertEquals("[{\"id\":\"00:11:22:33:44:55\",\"nombre\":\"Auto\"},{\"id\":\"66:77:88:99:AA:BB\",\"nombre\":\"66:77:88:99:AA:BB\"}]",
                llamar("bt", "lista", null));
    }

    private Notification aviso(String titulo) throws Exception {
        Notification[] n = {null};
        // Waits until notification 7200 carries the wanted title. The same id is reused for
        // connect and disconnect, so an earlier notice does not count.
        esperar(() -> (n[0] = shadowOf(nm).getNotification(7200)) != null && titulo.equals(n[0].extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(titulo, n[0].extras.getString(Notification.EXTRA_TITLE));
        return n[0];
    }

    @Test
    public void autoConectadoYDesconectado() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", 0);
        // The saved car name appears in the titles, and the receiver is expected to recognise the
        // device named "Auto" by it.
        prefs.edit().putString("flutter.btAutoNombre", "Auto").commit();
        // Puede escribir ajustes: prueba prender la zona portátil (se lee apagada).
        assertEquals(true, llamar("bt", "probar", null));
        Notification n = aviso("Conectado a Auto");
        assertEquals("Prender hotspot", n.actions[0].title);
        assertEquals("Wi-Fi del auto", n.actions[1].title);
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(n.actions[1].actionIntent).getSavedIntent().getAction());
        // btHotspotNuestro is set while the hotspot was turned on by the app, and it is cleared
        // again on disconnect.
        assertTrue(prefs.getBoolean("flutter.btHotspotNuestro", false));
        assertEquals(true, llamar("bt", "probarDescon", null));
        assertEquals("Zona portátil apagada", aviso("Desconectado de Auto").extras.getString(Notification.EXTRA_TEXT));
        assertFalse(prefs.getBoolean("flutter.btHotspotNuestro", true));
        // El receptor, cuando el auto guardado se conecta y se va.
        nm.cancelAll();
        BluetoothDevice auto = equipo("00:11:22:33:44:55", "Auto");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, auto));
        aviso("Conectado a Auto");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, auto));
        aviso("Desconectado de Auto");
    }

    @Test
    public void diagnosticoEnTelefono() throws Exception {
        JSONObject d = new JSONObject((String) llamar("bt", "diagnostico", null));
        // On a phone the BYD classes are missing, so every one of the 39 readings reports "falta:
        // clase".
        assertEquals("falta: clase", d.getJSONObject("lecturas").getJSONObject("Speed").getString("_"));
        assertEquals("ok 0 · denegado 0 · falta/bloqueado 39", d.getString("resumen"));
    }

    /**
     * Sends the status broadcast that the package installer sends, with a status, an optional
     * confirmation intent and the message "sin espacio". It then drains the main looper so the
     * receiver runs.
     */
    private void instalacion(int estado, Intent confirmar) {
        app.sendBroadcast(new Intent("uy.electricos.mapas.INSTALACION").setPackage(app.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, estado).putExtra(Intent.EXTRA_INTENT, confirmar)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "sin espacio"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carpetaEInstalar() throws Exception {
        String carpeta = (String) llamar("actualizacion", "carpeta", null);
        assertEquals(new File(app.getCacheDir(), "actualizacion").getAbsolutePath(), carpeta);
        File apk = new File(carpeta, "mapas.apk");
        // Four bytes are enough for "instalar" to answer "ok".
        Files.write(apk.toPath(), new byte[4]);
        assertEquals("ok", llamar("actualizacion", "instalar", apk.getPath()));
        // La sesión avisa al receptor.
        assertEquals(new ComponentName(app, InstalacionReceptor.class), shadowOf(app).getBroadcastIntents().get(0).getComponent());
        // A non-string argument yields a reply starting with "error: ".
        assertTrue(((String) llamar("actualizacion", "instalar", 5)).startsWith("error: "));
        // Respuestas del sistema.
        instalacion(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent("confirmar"));
        Intent abierta = shadowOf(app).getNextStartedActivity();
        assertEquals("confirmar", abierta.getAction());
        // The confirmation intent is started with FLAG_ACTIVITY_NEW_TASK as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, abierta.getFlags());
        instalacion(PackageInstaller.STATUS_SUCCESS, null);
        assertEquals("Actualización instalada", ShadowToast.getTextOfLatestToast());
        instalacion(PackageInstaller.STATUS_FAILURE_STORAGE, null);
        assertEquals("No se pudo instalar: sin espacio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datosEnTelefonoYSinServicioDeAuto() throws Exception {
        assertEquals(false, llamar("auto", "esAuto", null));
        assertNull(llamar("auto", "datos", null));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.automotive", true);
        // With the automotive feature but no car service, "datos" returns an error map instead of
        // null.
        assertEquals(Map.of("error", "sin servicio de auto"), llamar("auto", "datos", null));
    }

    @Test
    @Config(shadows = {ShadowCar.class, ShadowCarPropertyManager.class})
    public void datosYServicioEnAndroidAutomotive() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.automotive", true);
        // Expected conversions: 30000 of 60000 gives bateria 50, 123456 divided by 1000 gives
        // autonomiaKm 123, and 10 × 3.6 gives velocidadKmh 36. The other values pass through
        // unchanged.
        ShadowCarPropertyManager.valores.putAll(Map.of(291504905, 30000f, 291504390, 60000f, 291504904, 123456f,
                291504647, 10f, 289408000, 8, 287310603, true, 286261505, "Marca"));
        assertEquals(true, llamar("auto", "esAuto", null));
        assertEquals(Map.of("bateria", 50, "autonomiaKm", 123, "velocidadKmh", 36, "marcha", 8, "enchufado", true, "marca", "Marca"),
                llamar("auto", "datos", null));
        // A token is stored before the service is requested.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.mapasToken", "t1").commit();
        ComponentName servicio = new ComponentName(app, AutoServicio.class);
        // "servicio" with true starts AutoServicio, and with false it stops it.
        assertEquals(true, llamar("auto", "servicio", true));
        assertEquals(servicio, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(true, llamar("auto", "servicio", false));
        assertEquals(servicio, shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void conectado() throws Exception {
        List<Object> recibido = new ArrayList<>();
        // Records each message pushed to Dart on the auto channel as "method=arguments".
        activity.messenger.setDartHandler("uy.electricos/auto", (m, r) -> recibido.add(((MethodCall) m).method + "=" + ((MethodCall) m).arguments));
        // Observer value 2 is expected to send conectado=true, and 0 to send conectado=false.
        activity.carConnectionObserver.onChanged(2);
        activity.carConnectionObserver.onChanged(0);
        assertEquals(List.of("conectado=true", "conectado=false"), recibido);
    }
}
