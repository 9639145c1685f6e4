// Stand-in for BYD's instrument cluster device (only BYD head units have it): each getter gives the
// reading the run set in BydLecturas.
package android.hardware.bydauto.instrument;

import android.content.Context;
import android.hardware.bydauto.BydLecturas;

public final class BYDAutoInstrumentDevice {
    public static BYDAutoInstrumentDevice getInstance(Context context) {
        return new BYDAutoInstrumentDevice();
    }

    public Object getLast50KmPowerConsume() {
        return BydLecturas.leer("getLast50KmPowerConsume");
    }

    public Object getOutCarTemperature() {
        return BydLecturas.leer("getOutCarTemperature");
    }
}
