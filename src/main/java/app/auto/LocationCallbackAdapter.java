package app.auto;

import android.location.Location;

import androidx.car.app.j_2;

import com.google.android.gms.tasks.OnFailureListener;

import result.MapCallback;

import errors.ErrorListener;

import geo.LocationMapper;

import position.PositionListener;

public final class LocationCallbackAdapter implements OnFailureListener, PositionListener, ErrorListener {
    public final int mode;public final MapCallback callback;public LocationCallbackAdapter(MapCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
public void onPosition(Location s) {
        this.callback.reply(LocationMapper.toMap(s));
    }

    @Override
public void onFailure(Exception e) {
        // The code is always "TASK_FAILURE". The message is whatever the exception carries,
        // possibly null.
        this.callback.onError("TASK_FAILURE", e.getMessage(), null);
    }

    @Override
public void onError(int s) {
        // Both branches report the same j_2 code and message, so mode does not change the result.
        switch (mode) {case 3:
            this.callback.onError(j_2.e(s), j_2.d(s), null);
            break;
        default:
            this.callback.onError(j_2.e(s), j_2.d(s), null);
            break;}
    }
}
