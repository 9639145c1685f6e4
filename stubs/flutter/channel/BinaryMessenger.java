// Stand-in for the Flutter engine's binary messenger (the engine is not served): an in-memory
// router by channel name, with one handler table for the app's side and one for Dart's side.
package channel;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
    public interface Handler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object response);
    }

    private final Map<String, Handler> appHandlers = new HashMap<>();
    private final Map<String, Handler> dartHandlers = new HashMap<>();

    public void setHandler(String channel, Handler handler) {
        put(appHandlers, channel, handler);
    }

    public void setDartHandler(String channel, Handler handler) {
        put(dartHandlers, channel, handler);
    }

    /** From the app towards Dart. Nobody listening there answers null. */
    public void send(String channel, Object message, Reply reply) {
        deliver(dartHandlers.get(channel), message, reply);
    }

    /** From Dart towards the app, as Dart's side calls a channel. */
    public void sendFromDart(String channel, Object message, Reply reply) {
        deliver(appHandlers.get(channel), message, reply);
    }

    private static void put(Map<String, Handler> handlers, String channel, Handler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    private static void deliver(Handler handler, Object message, Reply reply) {
        Reply answer = reply != null ? reply : response -> {};
        if (handler == null) answer.reply(null);
        else handler.onMessage(message, answer);
    }
}
