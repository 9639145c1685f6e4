/*
 * Declares an empty class with no fields or methods that subclasses may extend.
 */
package client;

public class ClientCallback {
}
