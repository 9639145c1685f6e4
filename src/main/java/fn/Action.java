/*
 * Declares a no-argument action whose run() returns an Object result.
 */
package fn;

public interface Action {
    Object run();
}
