/*
 * Adapts location results and failures to a MapCallback. A fix is converted by LocationMapper and
 * sent as a reply, a task failure is sent as "TASK_FAILURE" with the exception message, and a
 * numeric error is sent as its LocationErrors name and description.
 */
package app.auto;

import android.location.Location;

import com.google.android.gms.tasks.OnFailureListener;

import result.MapCallback;

import errors.ErrorListener;

import geo.LocationErrors;
import geo.LocationMapper;

import position.PositionListener;

public final class LocationCallbackAdapter implements OnFailureListener, PositionListener, ErrorListener {
    public final int mode;public final MapCallback callback;public LocationCallbackAdapter(MapCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
public void onPosition(Location s) {
        // The adapter keeps no state, so it forwards every call it receives to the same callback.
        this.callback.reply(LocationMapper.toMap(s));
    }

    @Override
public void onFailure(Exception e) {
        // The exception message is passed as is, even when it is null.
        this.callback.onError("TASK_FAILURE", e.getMessage(), null);
    }

    @Override
public void onError(int s) {
        // Both branches report the same LocationErrors code and message, so mode does not change the result.
        switch (mode) {case 3:
            this.callback.onError(LocationErrors.name(s), LocationErrors.description(s), null);
            break;
        default:
            this.callback.onError(LocationErrors.name(s), LocationErrors.description(s), null);
            break;}
    }
}
