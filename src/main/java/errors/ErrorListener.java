/*
 * Receives an error as an int code through its single method.
 */
package errors;

public interface ErrorListener {
    void onError(int code);
}
