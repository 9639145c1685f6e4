package app.adapter;

import reactive.Schedulers;
import runtime.Results;
import scope.Context;
import scope.Upstream;
import subscriber.AbstractSingleSubscriber;

public final class NonNullStep extends AbstractSingleSubscriber {
    @Override
    public final Context scheduler() {
        return Schedulers.IMMEDIATE;
    }

    /**
     * Returns the very object it was given, after first passing it to Results.throwOnFailure.
     */
    @Override
    public final Object handleResult(Object obj) {
        Results.throwOnFailure(obj);
        return obj;
    }

    public NonNullStep(Upstream publisher) {
        super(publisher);
    }
}
