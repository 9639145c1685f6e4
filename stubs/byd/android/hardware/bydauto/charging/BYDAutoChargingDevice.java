// Stand-in for BYD's charging device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.charging;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoChargingDevice {
    public static BYDAutoChargingDevice getInstance(Context context) {
        return new BYDAutoChargingDevice();
    }

    public Object getBatteryManagementDeviceState() {
        return BydLecturas.leer("getBatteryManagementDeviceState");
    }

    public Object getCapState() {
        return BydLecturas.leer("getCapState");
    }

    public Object getChargeStopCapacityState() {
        return BydLecturas.leer("getChargeStopCapacityState");
    }

    public Object getChargeStopSupportConfig() {
        return BydLecturas.leer("getChargeStopSupportConfig");
    }

    public Object getChargeStopSwitchState() {
        return BydLecturas.leer("getChargeStopSwitchState");
    }

    public Object getChargerState() {
        return BydLecturas.leer("getChargerState");
    }

    public Object getChargingCapacity() {
        return BydLecturas.leer("getChargingCapacity");
    }

    public Object getChargingGunState() {
        return BydLecturas.leer("getChargingGunState");
    }

    public Object getChargingMode() {
        return BydLecturas.leer("getChargingMode");
    }

    public Object getChargingRestTime() {
        return BydLecturas.leer("getChargingRestTime");
    }

    public Object getSmartChargingState() {
        return BydLecturas.leer("getSmartChargingState");
    }

    public Object getChargePower() {
        return BydLecturas.leer("getChargePower");
    }

    public Object getRemainChargingTime() {
        return BydLecturas.leer("getRemainChargingTime");
    }

    public Object getBatteryTemp() {
        return BydLecturas.leer("getBatteryTemp");
    }
}
