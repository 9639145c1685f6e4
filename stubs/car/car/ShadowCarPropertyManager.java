// Stand-in for Android Automotive's vehicle properties (only head units have them): a Robolectric
// shadow of CarPropertyManager reading the values the run sets; a property with no value is not
// available, as on a car that lacks it.
package car;

import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(CarPropertyManager.class)
public class ShadowCarPropertyManager {
    /** Property id -> value (area 0). */
    public static final Map<Integer, Object> valores = new HashMap<>();

    @Resetter
    public static void reset() {
        valores.clear();
    }

    private static Object valor(int propiedad) {
        Object v = valores.get(propiedad);
        if (v == null) throw new IllegalArgumentException("propiedad no disponible: " + propiedad);
        return v;
    }

    @Implementation
    protected float getFloatProperty(int propiedad, int area) {
        return (Float) valor(propiedad);
    }

    @Implementation
    protected int getIntProperty(int propiedad, int area) {
        return (Integer) valor(propiedad);
    }

    @Implementation
    protected boolean getBooleanProperty(int propiedad, int area) {
        return (Boolean) valor(propiedad);
    }

    @Implementation
    protected <E> CarPropertyValue<E> getProperty(Class<E> clase, int propiedad, int area) {
        return new CarPropertyValue<>(propiedad, area, clase.cast(valor(propiedad)));
    }
}
