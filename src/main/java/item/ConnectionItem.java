/*
 * Declares an empty class with no fields or methods.
 */
package item;

public class ConnectionItem {
}
