// Stand-in for the readings of a BYD head unit's vehicle bus (only those cars have it): the run
// puts each getter's value here by method name; a getter with no value set reads null.
package android.hardware.bydauto;

import java.util.HashMap;
import java.util.Map;

public final class BydLecturas {
    public static final Map<String, Object> valores = new HashMap<>();

    public static Object leer(String getter) {
        return valores.get(getter);
    }
}
