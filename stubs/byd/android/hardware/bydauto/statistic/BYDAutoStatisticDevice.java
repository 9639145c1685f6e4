// Stand-in for BYD's trip statistics device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.statistic;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoStatisticDevice {
    public static BYDAutoStatisticDevice getInstance(Context context) {
        return new BYDAutoStatisticDevice();
    }

    public Object getEVMileageValue() {
        return BydLecturas.leer("getEVMileageValue");
    }

    public Object getElecPercentageValue() {
        return BydLecturas.leer("getElecPercentageValue");
    }

    public Object getTotalElecConValue() {
        return BydLecturas.leer("getTotalElecConValue");
    }

    public Object getTotalMileageValue() {
        return BydLecturas.leer("getTotalMileageValue");
    }

    public Object getElecDrivingRangeValue() {
        return BydLecturas.leer("getElecDrivingRangeValue");
    }

    public Object getEVRemainingBatteryPower() {
        return BydLecturas.leer("getEVRemainingBatteryPower");
    }
}
