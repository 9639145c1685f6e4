// Stand-in for BYD's bodywork device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.bodywork;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoBodyworkDevice {
    public static BYDAutoBodyworkDevice getInstance(Context context) {
        return new BYDAutoBodyworkDevice();
    }

    public Object getAutoSystemState() {
        return BydLecturas.leer("getAutoSystemState");
    }

    public Object getBatteryCapacity() {
        return BydLecturas.leer("getBatteryCapacity");
    }

    public Object getBatteryPowerValue() {
        return BydLecturas.leer("getBatteryPowerValue");
    }

    public Object getBatteryVoltageLevel() {
        return BydLecturas.leer("getBatteryVoltageLevel");
    }

    public Object getPowerLevel() {
        return BydLecturas.leer("getPowerLevel");
    }
}
