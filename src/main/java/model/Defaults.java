/*
 * Holds a shared integer flag constant, set to zero when the class loads.
 */
package model;

import java.util.WeakHashMap;

public abstract class Defaults {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        new ThreadLocal<>();
        new WeakHashMap<>(0);
    }
}
