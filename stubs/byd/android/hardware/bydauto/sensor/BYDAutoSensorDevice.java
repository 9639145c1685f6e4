// Stand-in for BYD's sensor device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.sensor;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoSensorDevice {
    public static BYDAutoSensorDevice getInstance(Context context) {
        return new BYDAutoSensorDevice();
    }

    public Object getTemperatureSensorValue() {
        return BydLecturas.leer("getTemperatureSensorValue");
    }
}
