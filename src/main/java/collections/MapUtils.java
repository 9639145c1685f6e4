package collections;

public abstract class MapUtils {
    /**
     * A HashMap capacity that holds expectedSize entries at the default 0.75 load factor without
     * resizing.
     */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 3) return expectedSize + 1;
        // A float too large for an int becomes Integer.MAX_VALUE.
        return (int) (expectedSize / 0.75f + 1.0f);
    }
}
