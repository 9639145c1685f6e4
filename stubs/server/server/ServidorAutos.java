// Stand-in for the app's server at /api/auto-app.php, which takes the data that AutoServicio sends.
// It runs on 127.0.0.1 only: it knows the tokens given to it, keeps what each device sent last, and
// answers with the web settings and the orders that its own calls queued for that device.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServidorAutos {
    private final HttpServer http;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> ultimos = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> ajustes = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> ordenes = new ConcurrentHashMap<>();
    /** Requests received, refused ones included. */
    public final AtomicInteger pedidos = new AtomicInteger();

    public ServidorAutos() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/auto-app.php", this::atender);
        http.start();
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public void cerrar() {
        http.stop(0);
    }

    public void darToken(String token) {
        tokens.add(token);
    }

    /** The device's web settings (with their "ts"); they go out in every answer to it. */
    public void ajustesWeb(String dispositivo, JSONObject valores) {
        ajustes.put(dispositivo, valores);
    }

    /** Queues an order; it goes out once, in the device's next answer. */
    public void orden(String dispositivo, JSONObject orden) {
        ordenes.computeIfAbsent(dispositivo, d -> new JSONArray()).put(orden);
    }

    /** The last body that the device sent with a known token, or null. */
    public JSONObject ultimo(String dispositivo) {
        return ultimos.get(dispositivo);
    }

    private void atender(HttpExchange ex) throws IOException {
        pedidos.incrementAndGet();
        byte[] respuesta = new byte[0];
        int codigo = 401;
        try {
            String token = ex.getRequestHeaders().getFirst("X-Mapas-Token");
            if (token != null && tokens.contains(token)) {
                JSONObject cuerpo = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String dispositivo = cuerpo.getString("dispositivo");
                ultimos.put(dispositivo, cuerpo);
                JSONObject r = new JSONObject();
                if (ajustes.containsKey(dispositivo)) r.put("ajustesWeb", ajustes.get(dispositivo));
                JSONArray cola = ordenes.remove(dispositivo);
                r.put("ordenes", cola == null ? new JSONArray() : cola);
                respuesta = r.toString().getBytes(StandardCharsets.UTF_8);
                codigo = 200;
            }
        } catch (Exception e) {
            codigo = 400;
        }
        ex.sendResponseHeaders(codigo, respuesta.length == 0 ? -1 : respuesta.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(respuesta);
        }
    }
}
