/*
 * Robolectric tests for AutoServicio and AutoTaskRunner against a local ServidorAutos, whose
 * address is passed through the "mapas.servidor" system property. Before each test the server
 * accepts token "tk", and the Flutter shared preferences hold that token and equipoId "abc". The
 * server records the last body for "auto:abc". Tests check the body the foreground service sends
 * and that it cleans up on destroy. They check that nothing is sent without permission or data.
 * They check that orders and newer web settings in the response are applied, and that an unknown
 * token leaves settings untouched.
 */
package servicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import app.auto.AutoTaskRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ServidorAutos;

import uy.electricos.mapas_electricos.AutoServicio;

@RunWith(RobolectricTestRunner.class)
public class AutoServicioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", 0);
    private ServidorAutos servidor;

    @Before
    public void arrancar() throws Exception {
        servidor = new ServidorAutos();
        servidor.darToken("tk");
        // Set before any service is built, so AutoServicio and the runner send to this server.
        System.setProperty("mapas.servidor", "http://127.0.0.1:" + servidor.puerto());
        // commit writes synchronously, so the values are already stored when the service reads
        // them.
        prefs.edit().putString("flutter.mapasToken", "tk").putString("flutter.equipoId", "abc").commit();
    }

    @After
    public void parar() {
        // Cleared so a later test does not pick up a port from a server that has been closed.
        System.clearProperty("mapas.servidor");
        servidor.cerrar();
    }

    private void ubicacion() {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-34.9);
        l.setLongitude(-56.2);
        // 25 m/s is expected in the body as velocidadKmh 90 (25 × 3.6).
        l.setSpeed(25);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        // Idling delivers the simulated fix to the registered location listeners.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void elServicioEnviaLosDatosYSeDetiene() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<AutoServicio> c = Robolectric.buildService(AutoServicio.class).create();
        // The fix is simulated after create and before startCommand.
        ubicacion();
        c.startCommand(0, 1);
        // The request runs off the main thread, so this polls up to 500 × 10 ms (about 5 s) for
        // the server to record it.
        for (int i = 0; i < 500 && servidor.ultimo("auto:abc") == null; i++) Thread.sleep(10);
        JSONObject cuerpo = servidor.ultimo("auto:abc");
        assertEquals(90, cuerpo.getJSONObject("datos").getInt("velocidadKmh"));
        assertEquals(-34.9, cuerpo.getJSONObject("ubicacion").getDouble("lat"), 0);
        assertEquals(-56.2, cuerpo.getJSONObject("ubicacion").getDouble("lon"), 0);
        assertTrue(cuerpo.getBoolean("fondo"));
        assertTrue(cuerpo.getJSONObject("ajustes").getBoolean("enviarDatos"));
        AutoServicio s = c.get();
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        c.destroy();
        // After destroy the service is out of the foreground and has removed every location
        // listener.
        assertTrue(shadowOf(s).isForegroundStopped());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void sinPermisoNiDatosNoHayPedido() {
        ubicacion();
        // The runner is run synchronously on this thread. With no permission and no autoTipo the
        // server counts zero requests.
        new AutoTaskRunner(1, Robolectric.buildService(AutoServicio.class).create().get()).run();
        assertEquals(0, servidor.pedidos.get());
    }

    @Test
    public void laRespuestaTraeOrdenesYAjustesMasNuevos() throws Exception {
        // With autoTipo set, the runner sends a request even without location permission.
        prefs.edit().putString("flutter.autoTipo", "suv").commit();
        // The server holds web settings stamped ts 200 and one "mensaje" order to return in its
        // response.
        servidor.ajustesWeb("auto:abc", new JSONObject().put("ts", 200).put("abrirAlPrender", true).put("enviarDatos", false));
        servidor.orden("auto:abc", new JSONObject().put("tipo", "mensaje").put("texto", "Cargá pronto"));
        AutoServicio s = Robolectric.buildService(AutoServicio.class).create().get();
        new AutoTaskRunner(1, s).run();
        // Idling shows the toast for the order, which is posted to the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("Cargá pronto", ShadowToast.getTextOfLatestToast());
        assertEquals(200, prefs.getLong("flutter.ajustesWebTs", 0));
        assertFalse(prefs.getBoolean("flutter.enviarDatos", true));
        assertTrue(prefs.getBoolean("flutter.abrirAlPrender", false));
        // abrirAlPrenderPreguntado is also set to true when abrirAlPrender comes from the web
        // settings.
        assertTrue(prefs.getBoolean("flutter.abrirAlPrenderPreguntado", false));
        // The same ts again changes nothing.
        servidor.ajustesWeb("auto:abc", new JSONObject().put("ts", 200).put("enviarDatos", true));
        new AutoTaskRunner(1, s).run();
        assertFalse(prefs.getBoolean("flutter.enviarDatos", true));
        // The next report carries the stored ajustesWebTs back to the server.
        assertEquals(200, servidor.ultimo("auto:abc").getJSONObject("ajustes").getLong("ajustesWebTs"));
    }

    @Test
    public void unTokenDesconocidoNoTocaLosAjustes() throws Exception {
        // The token "viejo" differs from the server's "tk".
        prefs.edit().putString("flutter.mapasToken", "viejo").putString("flutter.autoTipo", "suv").commit();
        servidor.ajustesWeb("auto:abc", new JSONObject().put("ts", 200).put("enviarDatos", false));
        new AutoTaskRunner(1, Robolectric.buildService(AutoServicio.class).create().get()).run();
        // One request is made, but the server records no body for "auto:abc" and no settings are
        // stored.
        assertEquals(1, servidor.pedidos.get());
        assertNull(servidor.ultimo("auto:abc"));
        assertFalse(prefs.contains("flutter.ajustesWebTs"));
        assertTrue(prefs.getBoolean("flutter.enviarDatos", true));
    }
}
