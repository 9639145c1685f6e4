/*
 * Background task started by the probar calls. Number 0 shows the tether notification for the
 * named car, and any other number disconnects the hotspot for it. The argument is the car name,
 * which the caller defaults to "tu auto".
 */
package app.automotive;

import uy.electricos.mapas_electricos.MainActivity;

public final class StringActionRunnable implements java.lang.Runnable {
    public final int number;
    public final MainActivity activity;
    public final java.lang.String argument;

    public StringActionRunnable(MainActivity activity, java.lang.String argument, int number) {
        this.number = number;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final int number = this.number;
        final MainActivity activity = this.activity;
        final java.lang.String argument = this.argument;
        if (number != 0) {
            HotspotHelper.disconnectHotspot(activity, argument);
            return;
        } else {
            HotspotHelper.showTetherNotification(activity, argument);
            return;
        }
    }
}
