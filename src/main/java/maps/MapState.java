/*
 * Declares an empty class that has no fields or methods.
 */
package maps;

public class MapState {
}
