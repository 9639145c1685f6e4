package app.adapter;

import runtime.Results;
import scope.Context;
import scope.Upstream;
import subscriber.AbstractSubscriber;

public final class NonNullBinaryStep extends AbstractSubscriber {
    /**
     * Returns the same value object it was given, after first passing it to Results.throwOnFailure.
     */
    @Override
    public final Object handleValue(Object obj) {
        Results.throwOnFailure(obj);
        return obj;
    }

    public NonNullBinaryStep(Upstream publisher, Context scheduler) {
        super(publisher, scheduler);
    }
}
