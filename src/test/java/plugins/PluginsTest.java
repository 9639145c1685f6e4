/*
 * Robolectric tests that build MainActivity and drive its plugins through `a.messenger`, sending
 * method calls the way Dart does. Replies are collected in `answers` and messages the plugins push
 * back to Dart are collected in `toDart`. The update tests swap a FakeAppUpdateManager into every
 * UpdateSession plugin before calling the update channel. Its user and download events then play
 * out the in-app update flow. Other tests cover the location channel, the WebView JavaScript
 * channel bridge and popup windows in WebViewActivity.
 */
package plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import app.auto.UpdateSession;
import app.connection.MethodCall;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import io.flutter.plugins.urllauncher.WebViewActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import result.MapCallback;
import uy.electricos.mapas_electricos.MainActivity;
import webview.InstanceManager;
import webview.InstanceStore;
import webview.ManagedChannel;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    final List<Object> answers = new ArrayList<>();
    final List<Object> toDart = new ArrayList<>();

    Object call(String channel, String method) {
        // Idling the main looper delivers replies that the plugin posts there. A reply that comes
        // later stays queued in `answers`, and the test removes it itself.
        a.messenger.sendFromDart(channel, new MethodCall(method, null), answers::add);
        ShadowLooper.idleMainLooper();
        // The oldest reply is returned, or "sin respuesta" when nothing has replied yet. That
        // string lets tests assert that a call is still pending.
        return answers.isEmpty() ? "sin respuesta" : answers.remove(0);
    }

    Object update(String method) {
        return call("uy.electricos/actualizar", method);
    }

    FakeAppUpdateManager playStore() {
        FakeAppUpdateManager f = new FakeAppUpdateManager(a);
        // Every UpdateSession plugin gets the fake manager, so this must run before the first call
        // on the update channel.
        for (Object p : a.plugins) if (p instanceof UpdateSession) ((UpdateSession) p).appUpdateManager = f;
        return f;
    }

    /** The Play Store offers version 7; Dart checks for it. */
    FakeAppUpdateManager store() {
        FakeAppUpdateManager f = playStore();
        f.setUpdateAvailable(7);
        // "buscar" has to run first so the plugin knows an update is offered. The reply map's
        // "disponibilidad" entry is expected to be 2 in that case.
        assertEquals(2, ((Map<?, ?>) update("buscar")).get("disponibilidad"));
        return f;
    }

    @Test
    public void flexibleUpdateDownloadsAndCompletes() {
        // Records the arguments of each message the plugin pushes to Dart on the update channel.
        a.messenger.setDartHandler("uy.electricos/actualizar", (m, r) -> toDart.add(((MethodCall) m).arguments));
        FakeAppUpdateManager f = store();
        // A flexible update gets no reply when it starts. The reply comes later, after the
        // download finishes.
        assertEquals("sin respuesta", update("flexible"));
        assertTrue(f.isConfirmationDialogVisible());
        f.userAcceptsUpdate();
        f.downloadStarts();
        f.downloadCompletes();
        ShadowLooper.idleMainLooper();
        // One value is pushed per fake event: acceptance, download start and download completion,
        // in that order.
        assertEquals(Arrays.asList(1, 2, 11), toDart);
        // The pending "flexible" call is answered with null only once the download has completed.
        assertNull(answers.remove(0));
        assertNull(update("completar"));
        assertTrue(f.isInstallSplashScreenVisible());
    }

    @Test
    public void immediateUpdateAndInstallError() {
        FakeAppUpdateManager f = store();
        // An immediate update replies null at once and shows the immediate flow.
        assertNull(update("inmediata"));
        assertTrue(f.isImmediateFlowVisible());
        f.userRejectsUpdate();
        update("flexible");
        f.userAcceptsUpdate();
        f.downloadStarts();
        // The install error code is set before the download fails, so the failure reply carries
        // it: -6 becomes the error message "-6".
        f.setInstallErrorCode(-6);
        f.downloadFails();
        ShadowLooper.idleMainLooper();
        MapCallback.Error e = (MapCallback.Error) answers.remove(0);
        assertEquals("-6", e.message);
    }

    @Test
    public void updateThatCannotStart() {
        FakeAppUpdateManager f = playStore();
        // With no update offered and no "buscar" call, a flexible start is refused with error code
        // "error".
        assertEquals("error", ((MapCallback.Error) update("flexible")).code);
        // Only the flexible type is offered, so after "buscar" an immediate request comes back as
        // an Error.
        f.setUpdateAvailable(7, AppUpdateType.FLEXIBLE);
        update("buscar");
        assertTrue(update("inmediata") instanceof MapCallback.Error);
    }

    Object position() {
        return call("uy.electricos/ubicacion", "posicion");
    }

    @Test
    public void positionReachesDart() {
        shadowOf(a.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Nothing replies yet because there is no fix. The reply is sent once the simulated
        // location arrives.
        position();
        Location l = new Location("gps");
        l.setLatitude(-34.9);
        l.setLongitude(-56.2);
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        assertEquals(-34.9, ((Map<?, ?>) answers.remove(0)).get("lat"));
    }

    String errorCode() {
        // The cast fails with ClassCastException if the reply is not an Error, for example "sin
        // respuesta" when nothing answered.
        return ((MapCallback.Error) position()).code;
    }

    @Test
    public void positionErrors() {
        assertEquals("PERMISSION_DENIED", errorCode());
        shadowOf(a.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        ShadowLocationManager lm = shadowOf(a.getSystemService(LocationManager.class));
        // With both the gps and network providers off, the plugin reports the location services as
        // disabled.
        lm.setProviderEnabled("gps", false);
        lm.setProviderEnabled("network", false);
        assertEquals("LOCATION_SERVICES_DISABLED", errorCode());
        lm.setProviderEnabled("gps", true);
        // The provider is turned off before it finds a fix.
        a.messenger.sendFromDart("uy.electricos/ubicacion", new MethodCall("posicion", null), answers::add);
        lm.setProviderEnabled("gps", false);
        ShadowLooper.idleMainLooper();
        assertEquals("TASK_FAILURE", ((MapCallback.Error) answers.remove(0)).code);
    }

    @Test
    public void pageMessageReachesDart() {
        // Records each postMessage payload and replies with an empty list, as a pigeon reply.
        a.messenger.setDartHandler("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                (m, r) -> { toDart.add(m); r.reply(List.of()); });
        // Creates a JavaScript channel instance with identifier 5 and name "Mapa". No reply
        // callback is given.
        a.messenger.sendFromDart("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.pigeon_defaultConstructor",
                Arrays.asList(5L, "Mapa"), null);
        InstanceManager im = null;
        for (Object p : a.plugins) if (p instanceof InstanceManager) im = (InstanceManager) p;
        ManagedChannel channel = (ManagedChannel) ((InstanceStore) im.registrar.store).get(5);
        channel.postMessage("hola");
        // This channel was never added to the instance store, so its message is expected not to
        // reach Dart.
        new ManagedChannel(im).postMessage("perdido");
        ShadowLooper.idleMainLooper();
        // Only the registered channel's message arrives, as the channel instance followed by the
        // text.
        assertEquals(Arrays.asList(Arrays.asList(channel, "hola")), toDart);
    }

    @Test
    public void popupLinkLoadsInBrowser() {
        WebViewActivity b = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/mapa")).setup().get();
        assertEquals("http://127.0.0.1/mapa", shadowOf(b.webView).getLastLoadedUrl());
        WebView.WebViewTransport t = b.webView.new WebViewTransport();
        // Simulates the page opening a new window. The chrome client places the popup WebView into
        // the transport.
        shadowOf(b.webView).getWebChromeClient().onCreateWindow(b.webView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, t));
        WebView popup = t.getWebView();
        // The popup's client takes over the link, and the URL is loaded in the activity's main
        // WebView instead.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://127.0.0.1/cargador"));
        assertEquals("http://127.0.0.1/cargador", shadowOf(b.webView).getLastLoadedUrl());
    }
}
