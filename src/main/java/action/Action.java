/*
 * Declares a no-argument action whose invoke() returns an Object result.
 */
package action;

public interface Action {
    Object invoke();
}
