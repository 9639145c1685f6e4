package common;

/**
 * The value an action returns once it has finished and has nothing else to give.
 */
public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }
}
