/*
 * Logs at warning level under tag "BtAcc" whether a dispatched accessibility gesture completed or
 * was cancelled; it keeps no state.
 */
package app.automotive;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.util.Log;

public final class GestureLogCallback extends AccessibilityService.GestureResultCallback {
    @Override
    public final void onCancelled(GestureDescription gestureDescription) {
        Log.w("BtAcc", "gesto cancelado");
    }

    @Override
    public final void onCompleted(GestureDescription gestureDescription) {
        Log.w("BtAcc", "gesto completado");
    }
}
