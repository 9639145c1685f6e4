// Stand-in for the Flutter engine's method result (the engine is not served). Dart's side gets
// the value itself, an Error, or NOT_IMPLEMENTED.
package result;

import channel.BinaryMessenger;

public class MapCallback {
    public static final Object NOT_IMPLEMENTED = new Object();

    public static final class Error {
        public final String code;
        public final String message;
        public final Object details;

        public Error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    private final BinaryMessenger.Reply sink;

    public MapCallback(BinaryMessenger.Reply sink) {
        this.sink = sink;
    }

    public void reply(Object value) {
        sink.reply(value);
    }

    public void onError(String code, String message, Object details) {
        sink.reply(new Error(code, message, details));
    }

    public void unhandled() {
        sink.reply(NOT_IMPLEMENTED);
    }
}
