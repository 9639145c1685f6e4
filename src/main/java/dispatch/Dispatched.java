package dispatch;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import scope.Context;
import scope.Upstream;

/**
 * Forwards to a delegate upstream and keeps a state that other threads update atomically.
 */
public class Dispatched implements Upstream {
    public static final AtomicReferenceFieldUpdater STATE =
            AtomicReferenceFieldUpdater.newUpdater(Dispatched.class, Object.class, "state");

    public final Upstream delegate;
    public volatile Object state;

    public Dispatched(Upstream delegate) {
        this.delegate = delegate;
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public void resume(Object value) {
        delegate.resume(value);
    }
}
