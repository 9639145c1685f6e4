package collection;

import android.util.ArrayMap;

/**
 * A small cache map. android.util.ArrayMap is final, so the map is held rather than extended.
 */
public final class CompactMap {
    public final ArrayMap<Object, Object> map;

    public CompactMap(int capacity) {
        this.map = new ArrayMap<>(capacity);
    }
}
