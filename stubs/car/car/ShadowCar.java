// Stand-in for Android Automotive's car service (only head units run it): a Robolectric shadow of
// android.car.Car that connects at once and hands out the property manager of ShadowCarPropertyManager.
package car;

import android.car.Car;
import android.car.hardware.property.CarPropertyManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(Car.class)
public class ShadowCar {
    @Implementation
    protected static Car createCar(Context context) {
        return Shadow.newInstanceOf(Car.class);
    }

    @Implementation
    protected Object getCarManager(String servicio) {
        return Car.PROPERTY_SERVICE.equals(servicio) ? Shadow.newInstanceOf(CarPropertyManager.class) : null;
    }

    @Implementation
    protected void disconnect() {
    }
}
