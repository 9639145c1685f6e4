// Stand-in for the Flutter engine's method call handler (the engine is not served).
package channel;

import app.connection.MethodCall;
import result.MapCallback;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MapCallback result);
}
