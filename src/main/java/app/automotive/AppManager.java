package app.automotive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.dispatch.ActionRunnable;

import org.json.JSONObject;

import uy.electricos.mapas_electricos.AutoServicio;

/**
 * The server's address and the orders that its answers carry.
 */
public abstract class AppManager {
    /** The server setting: the system property "mapas.servidor" points it at another machine. */
    public static String serverUrl(String path) {
        return System.getProperty("mapas.servidor", "https://service.example") + path;
    }

    /**
     * Runs one server order. Only a message is handled: it is shown as a toast on the main thread.
     * Any other order is logged and skipped.
     */
    public static void startOrder(AutoServicio servicio, JSONObject orden) {
        String tipo = orden.optString("tipo");
        if (tipo.equals("mensaje")) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(servicio, 4, orden.optString("texto")));
        } else {
            Log.w("AutoServicio", "orden desconocida: " + tipo);
        }
    }
}
