/*
 * Declares something that reports an int index through getIndex().
 */
package runtime;

public interface Indexed {
    int getIndex();
}
