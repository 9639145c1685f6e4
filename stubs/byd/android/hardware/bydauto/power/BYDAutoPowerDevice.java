// Stand-in for BYD's power device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.power;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoPowerDevice {
    public static BYDAutoPowerDevice getInstance(Context context) {
        return new BYDAutoPowerDevice();
    }

    public Object getBatteryRemainPowerEV() {
        return BydLecturas.leer("getBatteryRemainPowerEV");
    }
}
