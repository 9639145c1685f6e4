// Stand-in for BYD's software update device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.ota;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoOtaDevice {
    public static BYDAutoOtaDevice getInstance(Context context) {
        return new BYDAutoOtaDevice();
    }

    public Object getBatteryPowerVoltage() {
        return BydLecturas.leer("getBatteryPowerVoltage");
    }

    public Object getBatteryVoltage() {
        return BydLecturas.leer("getBatteryVoltage");
    }
}
