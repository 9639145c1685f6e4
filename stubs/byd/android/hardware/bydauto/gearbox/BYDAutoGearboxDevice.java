// Stand-in for BYD's gearbox device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.gearbox;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoGearboxDevice {
    public static BYDAutoGearboxDevice getInstance(Context context) {
        return new BYDAutoGearboxDevice();
    }

    public Object getGearboxAutoModeType() {
        return BydLecturas.leer("getGearboxAutoModeType");
    }

    public Object getGearboxCode() {
        return BydLecturas.leer("getGearboxCode");
    }
}
