package collections;

import java.util.Collections;
import java.util.Map;

public abstract class EmptyMapHolder {
    /**
     * Shared empty map; it cannot be modified.
     */
    public static final Map INSTANCE = Collections.emptyMap();
}
