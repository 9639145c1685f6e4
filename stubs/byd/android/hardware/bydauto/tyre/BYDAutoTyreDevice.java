// Stand-in for BYD's tyre device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.tyre;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoTyreDevice {
    public static BYDAutoTyreDevice getInstance(Context context) {
        return new BYDAutoTyreDevice();
    }

    public Object getTyrePressureLeftFront() {
        return BydLecturas.leer("getTyrePressureLeftFront");
    }

    public Object getTyrePressureRightFront() {
        return BydLecturas.leer("getTyrePressureRightFront");
    }

    public Object getTyrePressureLeftRear() {
        return BydLecturas.leer("getTyrePressureLeftRear");
    }

    public Object getTyrePressureRightRear() {
        return BydLecturas.leer("getTyrePressureRightRear");
    }
}
