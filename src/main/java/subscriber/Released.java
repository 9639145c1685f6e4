package subscriber;

import scope.Context;
import scope.Upstream;

/**
 * Stands in for an upstream that has been released; it must not be used any more.
 */
public final class Released implements Upstream {
    public static final Released INSTANCE = new Released();

    private Released() {
    }

    @Override
    public Context getContext() {
        throw new IllegalStateException("This upstream is already released");
    }

    @Override
    public void resume(Object value) {
        throw new IllegalStateException("This upstream is already released");
    }
}
