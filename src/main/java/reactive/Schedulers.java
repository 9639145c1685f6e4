package reactive;

import scope.Context;

public abstract class Schedulers {
    /**
     * An empty context: every lookup gives null.
     */
    public static final Context IMMEDIATE = key -> null;
}
