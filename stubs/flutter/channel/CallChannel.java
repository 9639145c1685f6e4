// Stand-in for the Flutter engine's method channel (the engine is not served): method calls as
// MethodCall objects over the in-memory BinaryMessenger.
package channel;

import app.connection.MethodCall;
import result.MapCallback;

public final class CallChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final int mode;

    public CallChannel(BinaryMessenger messenger, String name, int mode) {
        this.messenger = messenger;
        this.name = name;
        this.mode = mode;
    }

    public void setHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler == null ? null : (message, reply) -> {
            MapCallback result = new MapCallback(reply);
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                // As the engine does, a handler's exception answers the call with an error.
                result.onError("error", e.getMessage(), null);
            }
        });
    }

    /** Calls a method on Dart's side; a null callback ignores the answer. */
    public void invokeMethod(String method, Object arguments, MapCallback callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : callback::reply);
    }
}
