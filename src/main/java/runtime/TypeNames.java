package runtime;

public abstract class TypeNames {
    /**
     * Marker that type names can be rendered; callers only check that it is present.
     */
    public static final Object renderer = new Object();
}
