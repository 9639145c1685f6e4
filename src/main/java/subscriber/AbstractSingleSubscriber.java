/*
 * Subclasses supply handleResult and scheduler(). handleValue forwards to the first and getContext
 * to the second, while BaseSubscriber's resume hands the result on to caller.
 */
package subscriber;

import scope.Context;
import scope.Upstream;

/**
 * A step that runs in the context given by scheduler().
 */
public abstract class AbstractSingleSubscriber extends BaseSubscriber {
    public AbstractSingleSubscriber(Upstream caller) {
        super(caller);
    }

    public abstract Context scheduler();

    public abstract Object handleResult(Object value);

    @Override
    public Object handleValue(Object value) {
        return handleResult(value);
    }

    @Override
    public Context getContext() {
        return scheduler();
    }
}
