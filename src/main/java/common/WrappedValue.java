/*
 * Wraps a single value in a final field set once by the constructor.
 */
package common;

public final class WrappedValue {
    public final Object value;

    public WrappedValue(Object value) {
        this.value = value;
    }
}
