/*
 * Runs one of four background jobs chosen by an integer. Each job reads its input from one untyped
 * payload, which must be the type that branch casts to: an update session, the auto service, a map
 * screen or a speech task. The largest job builds a JSON report from car readings, stored
 * preferences and location. It POSTs that report to the server, then runs the orders the server
 * returns and merges newer web settings into shared preferences. Failures in that job and in
 * navigation setup are caught and logged rather than thrown.
 */
package app.auto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.car.app.Screen;
import androidx.car.app.navigation.NavigationManager;

import com.google.android.play.core.appupdate.AppUpdateManager;

import app.automotive.AppManager;
import app.automotive.CarSnapshot;
import app.automotive.HotspotHelper;
import app.automotive.MapNavigationCallback;
import app.automotive.MapScreen;

import collections.EmptyMapHolder;
import collections.ListUtils;

import common.Done;
import common.ValuePair;

import fn.Action;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import runtime.Closeables;

import text.Encodings;

import tts.SpeakTask;

import uy.electricos.mapas_electricos.AutoServicio;

public final class AutoTaskRunner implements Action {
    /**
     * The payload must match kind (0 UpdateSession, 1 AutoServicio, 2 MapScreen, anything else
     * SpeakTask), otherwise the cast in run throws ClassCastException.
     */
    public final int kind;public final Object payload;public AutoTaskRunner(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Runs the task selected by {@code kind}: 0 completes a downloaded in-app update,
     * 1 sends the car data to the server and applies the settings it returns,
     * 2 registers the navigation callback, any other value runs the speech task.
     *
     * @return {@link Done#INSTANCE}, or for kind 2 the navigation manager or {@code null}.
     */

    @Override
public final Object run() {
        switch (kind) {case 0: {
            // A session without an update manager completes nothing and still returns Done.
            AppUpdateManager audm = ((UpdateSession)payload).appUpdateManager;
            if (audm != null) {
                audm.completeUpdate();
            }
            return Done.INSTANCE;
        }
        case 1: {
            final AutoServicio servicio = (AutoServicio)payload;
            // Starts as the shared empty map, so when no car source applies or reading throws
            // before assignment, the loop below adds nothing.
            Map map = EmptyMapHolder.INSTANCE;
            try {
            JSONObject datosJson = new JSONObject();
            boolean esAutomotive;
            // A failing feature query counts as not automotive, so the run falls back to the class
            // probe and the "byd" or "auto" tag.
            try {
                PackageManager pm = servicio.getPackageManager();
                esAutomotive = pm.hasSystemFeature("android.hardware.type.automotive");
            } catch (Throwable s) {
                esAutomotive = false;
            }
            try {
                if (esAutomotive) {
                    map = CarSnapshot.readSnapshot(servicio);
                } else {
                    boolean esBydInt = false;
                    try {
                        // Loading the class either succeeds or throws, and any throwable leaves
                        // esBydInt false.
                        Class.forName("android.hardware.bydauto.statistic.BYDAutoStatisticDevice");
                        esBydInt = true;
                    } catch (Throwable ignored) {}
                    if (esBydInt) {
                        map = HotspotHelper.collectCarData(servicio);
                    }
                }
            } catch (Throwable s) {
                // A read failure is logged and the report continues with whatever map was
                // assigned, possibly still empty.
                Log.w("AutoServicio", "leer: " + s.getMessage());
            }
            // Null values are skipped, lists become JSONArrays and nested maps are dropped; for
            // example {soc=80, gps=null, celdas=[3.9, 4.0], extra={a=1}} yields datos
            // {"soc":80,"celdas":[3.9,4.0]}.
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> e = it.next();
                String k = e.getKey();
                Object v = e.getValue();
                if (v == null) continue;
                if (v instanceof List) datosJson.put(k, new org.json.JSONArray((List<?>)v));
                else if (!(v instanceof Map)) datosJson.put(k, v);
            }
            String tipoEquipo;
            if (esAutomotive) {
                tipoEquipo = "aaos";
            } else {
                boolean esBydInt = false;
                try {
                    // The probe is repeated because the esBydInt above is scoped to the
                    // non-automotive read branch.
                    Class.forName("android.hardware.bydauto.statistic.BYDAutoStatisticDevice");
                    esBydInt = true;
                } catch (Throwable ignored) {}
                tipoEquipo = esBydInt ? "byd" : "auto";
            }
            JSONObject body = new JSONObject().put("datos", datosJson);
            // The tag is joined to the device id with a colon, as in "aaos:<id>", and "fondo" is
            // always true for this report.
            body.put("dispositivo", tipoEquipo + ":" + HotspotHelper.getEquipoId(servicio)).put("fondo", true);
            // Location is added only while sharing is enabled, and an unset preference counts as
            // enabled.
            if (servicio.getSharedPreferences("FlutterSharedPreferences", 0).getBoolean("flutter.compartirUbicacion", true)) {
                ValuePair loc = servicio.findBestLocation();
                if (loc != null) {
                    // The pair's first value is sent as latitude and its second as longitude, both
                    // read as Number.
                    body.put("ubicacion", new JSONObject().put("lat", ((Number)loc.first).doubleValue()).put("lon", ((Number)loc.second).doubleValue()));
                }
            }
            // The service's last speed fills in only when the car readings supplied none, so a car
            // value always wins.
            if (!datosJson.has("velocidadKmh") && servicio.speedKmh != null) {
                datosJson.put("velocidadKmh", servicio.speedKmh.intValue());
            }
            String vehTipo = servicio.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.autoTipo", null);
            if (vehTipo != null) datosJson.put("autoTipo", vehTipo);
            String vehColor = servicio.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.autoColor", null);
            if (vehColor != null) datosJson.put("autoColor", vehColor);
            // Nothing is sent when datos is empty and there is no location; a stored vehicle type
            // or color alone is enough to send.
            if (datosJson.length() == 0 && !body.has("ubicacion")) return Done.INSTANCE;
            final SharedPreferences prefs = servicio.getSharedPreferences("FlutterSharedPreferences", 0);
            // Sends the local setting values and the timestamp of the last applied web settings, 0
            // when none was stored.
            body.put("ajustes", new JSONObject().put("abrirAlPrender", prefs.getBoolean("flutter.abrirAlPrender", false)).put("enviarDatos", prefs.getBoolean("flutter.enviarDatos", true)).put("compartirUbicacion", prefs.getBoolean("flutter.compartirUbicacion", true)).put("ajustesWebTs", prefs.getLong("flutter.ajustesWebTs", 0)));
            URLConnection openConns = new URL(AppManager.serverUrl("/api/auto-app.php")).openConnection();
            HttpURLConnection conn = (HttpURLConnection)openConns;
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Both timeouts are 10 seconds; a timeout throws and is logged by the outer catch as
            // "enviar".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("User-Agent", "MapasUY-Android-Auto");
            conn.setRequestProperty("X-Mapas-Token", HotspotHelper.getMapasToken(servicio));
            OutputStream out = conn.getOutputStream();
            try {
                String texto = body.toString();
                byte[] byteArray = texto.getBytes(Encodings.DEFAULT);
                out.write(byteArray);
            } catch (Throwable throwable) {
                try {
                    throw throwable;
                } catch (Throwable throwable2) {
                    // On a failed write, the stream is closed with the original error attached and
                    // the error is rethrown to the outer catch.
                    Closeables.closeFinally(out, throwable);
                    throw throwable2;
                }
            }
            // Closing the stream finishes the request body before the response code is read.
            out.close();
            int codigo = conn.getResponseCode();
            // A 401 is only logged; as with every status other than 200, its response body is not
            // read.
            if (codigo == HttpURLConnection.HTTP_UNAUTHORIZED) Log.w("AutoServicio", "la sesión ya no vale: hay que volver a entrar");
            if (codigo == HttpURLConnection.HTTP_OK) {
                try {
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Encodings.DEFAULT), 8192);
                    String respuesta;
                    try {
                        StringWriter stringWriter = new StringWriter();
                        char[] buffer = new char[8192];
                        int leidos;
                        // read returns -1 at end of stream, so each pass copies up to 8192 chars
                        // until then.
                        while ((leidos = reader.read(buffer)) >= 0) {
                            stringWriter.write(buffer, 0, leidos);
                        }
                        respuesta = stringWriter.toString();
                    } catch (Throwable throwable) {
                        try {
                            throw throwable;
                        } catch (Throwable throwable2) {
                            Closeables.closeFinally(reader, throwable);
                            throw throwable2;
                        }
                    }
                    reader.close();
                    JSONObject json = new JSONObject(respuesta);
                    JSONArray ordenes = json.optJSONArray("ordenes");
                    if (ordenes != null) {
                        for (int i = 0, n = ordenes.length(); i < n; i++) {
                            JSONObject orden = ordenes.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, and each object goes
                            // to AppManager.startOrder in array order.
                            if (orden != null) AppManager.startOrder(servicio, orden);
                        }
                    }
                    JSONObject ajustesWeb = json.optJSONObject("ajustesWeb");
                    if (ajustesWeb != null) {
                        long tsW = ajustesWeb.optLong("ts");
                        // Web settings apply only when their ts is strictly newer than the stored
                        // one; for example, stored 1000 and ts 1500 applies them and stores 1500,
                        // while ts 1000, or a missing ts read as 0, is ignored.
                        if (tsW > prefs.getLong("flutter.ajustesWebTs", 0)) {
                            SharedPreferences.Editor eds = prefs.edit().putLong("flutter.ajustesWebTs", ajustesWeb.optLong("ts"));
                            for (String req : (List<String>) ListUtils.listOf(new String[]{"abrirAlPrender", "enviarDatos", "compartirUbicacion"})) {
                                // Only keys present in ajustesWeb overwrite preferences, each
                                // stored under the "flutter." prefix that the reads above use.
                                if (ajustesWeb.has(req)) eds.putBoolean("flutter.".concat(req), ajustesWeb.optBoolean(req));
                            }
                            // Whenever the server sets abrirAlPrender, the app also records that
                            // this choice has been made.
                            if (ajustesWeb.has("abrirAlPrender")) eds.putBoolean("flutter.abrirAlPrenderPreguntado", true);
                            eds.apply();
                        }
                    }
                } catch (Throwable s) {
                    // A bad response body is logged here, and the run still reaches disconnect.
                    Log.w("AutoServicio", "ajustes web: " + s.getMessage());
                }
            }
            conn.disconnect();
        } catch (Throwable s) {
            Log.w("AutoServicio", "enviar: " + s.getMessage());
        }
            // Kind 1 returns Done whether the report was sent, skipped or failed.
            return Done.INSTANCE;
        }
        case 2: {
            final Screen mapScreen = (MapScreen)payload;
            try {
            // The navigation manager comes from the screen's car context, and a
            // MapNavigationCallback built with mode 4 is registered on it.
            NavigationManager nav = mapScreen.getCarContext().getCarService(NavigationManager.class);
            MapNavigationCallback callback = new MapNavigationCallback(4, mapScreen);
            nav.setNavigationManagerCallback(callback);
            return nav;
        } catch (Throwable t) {
            Log.w("MapaAuto", "nav: " + t.getMessage());
            // Callers receive null instead of an exception when navigation setup fails.
            return null;
        }
        }
        default:
            ((SpeakTask)payload).invoke();
            return Done.INSTANCE;
        }
    }
}
