// Stand-in for BYD's air conditioning device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.ac;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoAcDevice {
    public static BYDAutoAcDevice getInstance(Context context) {
        return new BYDAutoAcDevice();
    }

    public Object getTemperatureUnit() {
        return BydLecturas.leer("getTemperatureUnit");
    }
}
