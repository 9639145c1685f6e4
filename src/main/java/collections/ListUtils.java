package collections;

import java.util.Arrays;
import java.util.List;

public abstract class ListUtils {
    /**
     * A fixed-size list backed by items; nulls are allowed.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }
}
