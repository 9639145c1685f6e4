package runtime;

public abstract class ObjectsUtils {
    /**
     * Always throws, reporting that the named late-initialised property was read before being set.
     */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
