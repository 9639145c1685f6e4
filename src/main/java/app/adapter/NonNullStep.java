package app.adapter;

import reactive.Schedulers;
import scope.Context;
import scope.Upstream;
import subscriber.AbstractSingleSubscriber;

public final class NonNullStep extends AbstractSingleSubscriber {
    @Override
    public final Context scheduler() {
        return Schedulers.IMMEDIATE;
    }

    /**
     * Returns the very object it was given, after first passing it to b_2.s.
     */
    @Override
    public final Object handleResult(Object obj) {
        android.support.v4.media.session.b_2.s(obj);
        return obj;
    }

    public NonNullStep(Upstream publisher) {
        super(publisher);
    }
}
