package app.adapter;

import reactive.Publisher;
import reactive.Scheduler;
import reactive.Schedulers;
import subscriber.AbstractSingleSubscriber;

public final class NonNullStep extends AbstractSingleSubscriber {
    @Override
    public final Scheduler scheduler() {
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

    public NonNullStep(Publisher publisher) {
        super(publisher);
    }
}
