/*
 * Holds a shared empty Holder built from nulls and a mutable current Holder.
 */
package subscriber;

public abstract class Sentinels {
    public static final Holder EMPTY;

    static {
        EMPTY = new Holder(null, null, null);
    }

    public static Holder current;
}
