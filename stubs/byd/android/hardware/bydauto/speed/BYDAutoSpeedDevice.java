// Stand-in for BYD's speed device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.speed;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoSpeedDevice {
    public static BYDAutoSpeedDevice getInstance(Context context) {
        return new BYDAutoSpeedDevice();
    }

    public Object getCurrentSpeed() {
        return BydLecturas.leer("getCurrentSpeed");
    }
}
