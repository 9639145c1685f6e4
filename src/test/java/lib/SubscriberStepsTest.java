/*
 * Unit tests for the subscriber step classes, driven by a stub Upstream that appends every resumed
 * value to `got` and hands out a new Dispatcher on each getContext call. The tests check that both
 * step kinds pass a value on to the same caller and end with `upstream` set to Released. They
 * check that an exception given as a result is thrown instead of passed on. They check that
 * release detaches an upstream state that another thread is still setting. They also check the
 * toString of an IndexedSubscriber that implements Function.
 */
package lib;

import static org.junit.Assert.*;

import app.adapter.NonNullBinaryStep;
import app.adapter.NonNullStep;
import dispatch.Cancellable;
import dispatch.Dispatched;
import dispatch.Dispatcher;
import dispatch.Markers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import org.junit.Test;
import scope.Context;
import scope.Upstream;
import subscriber.IndexedSubscriber;
import subscriber.Released;

public class SubscriberStepsTest {
    final List<Object> got = new ArrayList<>();
    final Upstream caller = new Upstream() {
        public Context getContext() { return new Dispatcher(); }
        public void resume(Object value) { got.add(value); }
    };

    @Test
    public void stepsPassValuesOnAndRethrowFailures() {
        NonNullStep single = new NonNullStep(caller);
        single.resume("a");
        NonNullBinaryStep binary = new NonNullBinaryStep(caller, caller.getContext());
        binary.resume("b");
        // "a" comes from the single step and "b" from the binary step, so the list order also
        // shows each resume reached the caller at once.
        assertEquals(List.of("a", "b"), got);
        // release ran: with no upstream it still ends on Released.
        assertSame(Released.INSTANCE, binary.upstream);

        assertThrows(IllegalStateException.class, () -> single.handleResult(new IllegalStateException()));
        assertThrows(IllegalStateException.class, () -> binary.handleValue(new IllegalStateException()));
    }

    @Test
    public void releaseDetachesTheUpstreamStateOnceUnclaimed() throws Exception {
        NonNullBinaryStep step = new NonNullBinaryStep(caller, caller.getContext());
        Dispatched d = new Dispatched(caller);
        AtomicInteger detached = new AtomicInteger();
        // The state starts as CLAIMED and another thread swaps in a Cancellable that counts its
        // calls. Whichever thread runs first, release is expected to call that Cancellable exactly
        // once.
        d.state = Markers.CLAIMED;
        step.upstream = d;
        Thread t = new Thread(() -> d.state = (Cancellable) detached::incrementAndGet);
        t.start();
        step.release();
        // Join before asserting, so the thread's write to `state` has happened and the count is
        // final.
        t.join();
        assertEquals(1, detached.get());
        assertSame(Released.INSTANCE, step.upstream);
    }

    @Test
    public void indexedSubscriberPrintsItsFunctionType() {
        // A local class that is both a subscriber and a Function, so toString is expected to name
        // the Function interface rather than the class.
        class Fn extends IndexedSubscriber implements Function<String, String> {
            Fn() { super(0, null); }
            public Object handleValue(Object v) { return v; }
            public String apply(String s) { return s; }
        }
        assertTrue(new Fn().toString().startsWith("java.util.function.Function"));
    }
}
