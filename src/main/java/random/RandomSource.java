/*
 * Shares one java.util.Random instance, created when the class loads.
 */
package random;

import java.util.Random;

public abstract class RandomSource {
    public static final Random DEFAULT = new Random();
}
