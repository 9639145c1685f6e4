package app.automotive;

import android.content.Intent;

import androidx.car.app.Screen;
import androidx.car.app.Session;

/** The car session: its first screen is the map. */
public final class MapSession extends Session {
    @Override
    public Screen onCreateScreen(Intent intent) {
        return new MapScreen(getCarContext());
    }
}
