package common;

import java.util.Collections;
import java.util.List;

public abstract class Lists {
    /**
     * An immutable list holding only x.
     */
    public static List single(Object x) {
        return Collections.singletonList(x);
    }
}
