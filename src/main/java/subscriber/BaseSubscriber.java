package subscriber;

import scope.Context;
import scope.Upstream;

/**
 * One step of a chain: computes a value from what it is resumed with and hands it to caller.
 */
public abstract class BaseSubscriber implements Upstream {
    public final Upstream caller;

    public BaseSubscriber(Upstream caller) {
        this.caller = caller;
    }

    public abstract Object handleValue(Object value);

    /**
     * Called once the value is computed, before it is handed on. Does nothing by default.
     */
    public void release() {
    }

    @Override
    public abstract Context getContext();

    @Override
    public void resume(Object value) {
        final Object result = handleValue(value);
        release();
        caller.resume(result);
    }
}
