/*
 * Base subscriber that keeps an upstream and a Context, taking the Context from the upstream when
 * none is given. release waits until the upstream's shared state is no longer the claimed marker.
 * It then detaches that state when it is a Cancellable and swaps upstream for the Released
 * sentinel.
 */
package subscriber;

import dispatch.Cancellable;
import dispatch.Dispatched;
import dispatch.Dispatcher;
import dispatch.Markers;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import scope.Context;
import scope.Element;
import scope.Interceptor;
import scope.Upstream;

public abstract class AbstractSubscriber extends BaseSubscriber {
    public transient Upstream upstream;

    public final Context context;

    public AbstractSubscriber(Upstream upstream) {
        // A null upstream yields a null context, so getContext will then throw.
        this(upstream, upstream != null ? upstream.getContext() : null);
    }

    public AbstractSubscriber(Upstream upstream, Context ctx) {
        super(upstream);
        context = ctx;
    }

    @Override
    public Context getContext() {
        Context ctx = context;
        // getClass() only forces a NullPointerException when the context is null.
        ctx.getClass();
        return ctx;
    }

    @Override
    public void release() {
        final var unclipped = upstream;
        // Nothing is detached when there is no upstream or when the subscriber is its own
        // upstream.
        if (unclipped != null && unclipped != this) {
            final Element job = getContext().get(Interceptor.KEY);
            job.getClass();
            final var handle = (Dispatcher) job;

            final var dispatched = (Dispatched) unclipped;
            final AtomicReferenceFieldUpdater unclipped2 = Dispatched.STATE;

            // Spin while the state is claimed, then read it again.
            while (unclipped2.get(dispatched) == Markers.CLAIMED) {}
            final var value = unclipped2.get(dispatched);

            final var unclippedKt = (value instanceof Cancellable) ? (Cancellable) value : null;

            if (unclippedKt != null)
                unclippedKt.detach();
        }

        upstream = Released.INSTANCE;
    }
}
