package app.automotive;

import androidx.car.app.navigation.NavigationManagerCallback;

/**
 * Mode 4 is MapScreen's navigation callback: the host asking to stop navigation
 * ends it in the page and on the screen. No other mode has a caller here.
 */
public final class MapNavigationCallback implements NavigationManagerCallback {
    public final int mode;
    public final Object owner;

    public MapNavigationCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onStopNavigation() {
        if (mode == 4) {
            final MapScreen mapScreen = (MapScreen) owner;
            mapScreen.navigating = false;
            mapScreen.currentStep = null;
            // The page learns it through the CSS variables.
            mapScreen.applyCssVars();
            mapScreen.invalidate();
        }
    }
}
