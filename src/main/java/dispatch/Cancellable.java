/*
 * Declares something that can be detached through its single method, detach().
 */
package dispatch;

public interface Cancellable {
    void detach();
}
