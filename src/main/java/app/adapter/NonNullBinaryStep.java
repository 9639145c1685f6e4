package app.adapter;

import scope.Context;
import scope.Upstream;
import subscriber.AbstractSubscriber;

public final class NonNullBinaryStep extends AbstractSubscriber {
    /**
     * Returns the same value object it was given, after first passing it to b_2.s.
     */
    @Override
    public final Object handleValue(Object obj) {
        android.support.v4.media.session.b_2.s(obj);
        return obj;
    }

    public NonNullBinaryStep(Upstream publisher, Context scheduler) {
        super(publisher, scheduler);
    }
}
