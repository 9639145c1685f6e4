/*
 * Checks small helper classes in isolation: DispatchFunction kinds, ObserverEqualityWrapper
 * equality, ReflectiveCall, TetherLogHandler logging through a proxy, AndroidCompat's typed
 * extras, and TaskQueue with ActionRunnable kinds.
 */
package lib;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Typeface;
import app.automotive.*;
import app.dispatch.ActionRunnable;
import app.dispatch.TaskQueue;
import fonts.FontCallback;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;
import maps.MapController;
import maps.MapState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AutomotiveTest {
    @Test
    public void dispatchFunctionKinds() {
        // Kind 0 turns "bateria" into "Bateria" and leaves an empty string empty.
        assertEquals("Bateria", new DispatchFunction(0).apply("bateria"));
        assertEquals("", new DispatchFunction(0).apply(""));
        // Kind 1 returns an Integer of at least 65536 even when given null.
        assertTrue((Integer) new DispatchFunction(1).apply(null) >= 65536);
    }

    @Test
    public void wrapperEqualityFollowsObserver() {
        ForwardingFunction f = new ForwardingFunction(0, "x");
        // Wrappers around the same observer are equal and share its hash code, while a separate
        // observer built with the same arguments is not equal.
        assertEquals(new ObserverEqualityWrapper(f), new ObserverEqualityWrapper(f));
        assertEquals(f.hashCode(), new ObserverEqualityWrapper(f).hashCode());
        assertNotEquals(new ObserverEqualityWrapper(f),
                new ObserverEqualityWrapper(new ForwardingFunction(0, "x")));
    }

    @Test
    public void reflectiveCalls() {
        // "abc".length() gives 3. An unknown method name throws NoSuchMethodException, and "Nope"
        // with the application as target throws ClassNotFoundException.
        assertEquals(3, new ReflectiveCall((Object) "abc", "length").produce());
        assertThrows(NoSuchMethodException.class, () -> new ReflectiveCall((Object) "abc", "nope").produce());
        assertThrows(ClassNotFoundException.class,
                () -> new ReflectiveCall(RuntimeEnvironment.getApplication(), "Nope").produce());
    }

    @Test
    public void tetherLogHandlerLogsTheCall() {
        // Each call through the proxy is logged under "BtAuto" as "cbTether: " followed by the
        // method name and the argument.
        Consumer<Object> c = (Consumer<Object>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Consumer.class}, new TetherLogHandler());
        c.accept('a');
        assertEquals("cbTether: accept a", ShadowLog.getLogsForTag("BtAuto").get(0).msg);
    }

    @Test
    public void typedIntentExtras() {
        // These keys are the values of Intent.EXTRA_INTENT and BluetoothDevice.EXTRA_DEVICE, which
        // the AndroidCompat getters read.
        Intent i = new Intent().putExtra("android.intent.extra.INTENT", new Intent("go"));
        assertEquals("go", ((Intent) AndroidCompat.getIntentExtra(i)).getAction());
        // An extra of the wrong type is not returned.
        i.putExtra("android.bluetooth.device.extra.DEVICE", new Intent());
        assertNull(AndroidCompat.getBluetoothDevice(i));
    }

    @Test
    public void queueAndActions() {
        // A new queue starts with no tasks and not done.
        TaskQueue q = new TaskQueue(null, null);
        assertTrue(q.tasks.isEmpty());
        assertFalse(q.done);

        MapController mc = new MapController();
        // Kind 0 adds a task to the controller's registry; kind 5 hands the typeface to the
        // callback; kind 4 shows a toast with the given text.
        new ActionRunnable(mc, 0, new MapState()).run();
        assertSame(mc, mc.registry.tasks.get(0).controller);

        Typeface[] loaded = new Typeface[1];
        new ActionRunnable((FontCallback) tf -> loaded[0] = tf, 5, Typeface.DEFAULT).run();
        assertSame(Typeface.DEFAULT, loaded[0]);

        new ActionRunnable(RuntimeEnvironment.getApplication(), 4, "hola").run();
        assertEquals("hola", ShadowToast.getTextOfLatestToast());
    }
}
