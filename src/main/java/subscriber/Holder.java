/*
 * Holds three values in the final fields a, b and c, each set once.
 */
package subscriber;

public final class Holder {
    public final Object a;
    public final Object b;
    public final Object c;

    public Holder(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
