/*
 * Renders double and int arrays as text with Arrays.toString, such as "[1, 2]"; a null array gives
 * "null".
 */
package collections;

import java.util.Arrays;

public abstract class ArrayUtils {
    public static String doublesToString(double[] values) {
        return Arrays.toString(values);
    }

    public static String intsToString(int[] values) {
        return Arrays.toString(values);
    }
}
