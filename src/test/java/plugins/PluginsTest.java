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
import channel.BinaryMessenger;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import io.flutter.plugins.urllauncher.WebViewActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    void call(String channel, String method) {
        a.messenger.sendFromDart(channel, new MethodCall(method, null), answers::add);
        ShadowLooper.idleMainLooper();
    }

    FakeAppUpdateManager fakeStore() {
        FakeAppUpdateManager f = new FakeAppUpdateManager(a);
        for (Object p : a.plugins) if (p instanceof UpdateSession) ((UpdateSession) p).appUpdateManager = f;
        f.setUpdateAvailable(7);
        call("uy.electricos/actualizar", "buscar");
        return f;
    }

    @Test
    public void flexibleUpdateDownloadsAndCompletes() {
        List<Object> states = new ArrayList<>();
        a.messenger.setDartHandler("uy.electricos/actualizar", (m, r) -> states.add(((MethodCall) m).arguments));
        FakeAppUpdateManager f = fakeStore();
        System.out.println(answers + " " + states);
        call("uy.electricos/actualizar", "flexible");
        assertTrue(f.isConfirmationDialogVisible());
        f.userAcceptsUpdate();
        f.downloadStarts();
        f.downloadCompletes();
        ShadowLooper.idleMainLooper();
        System.out.println(answers + " " + states);
        call("uy.electricos/actualizar", "completar");
        assertTrue(f.isInstallSplashScreenVisible());
        System.out.println(answers + " " + states);
    }

    @Test
    public void immediateUpdate() {
        FakeAppUpdateManager f = fakeStore();
        call("uy.electricos/actualizar", "inmediata");
        assertTrue(f.isImmediateFlowVisible());
        System.out.println(answers);
    }

    @Test
    public void installError() {
        FakeAppUpdateManager f = fakeStore();
        call("uy.electricos/actualizar", "flexible");
        f.userAcceptsUpdate();
        f.downloadStarts();
        f.setInstallErrorCode(-6);
        f.downloadFails();
        ShadowLooper.idleMainLooper();
        System.out.println(answers);
        MapCallback.Error e = (MapCallback.Error) answers.get(1);
        System.out.println(e.code + " " + e.message);
    }

    @Test
    public void location() {
        shadowOf(a.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        call("uy.electricos/ubicacion", "posicion");
        Location l = new Location("gps");
        l.setLatitude(-34.9);
        l.setLongitude(-56.2);
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        System.out.println(answers);
        call("uy.electricos/ubicacion", "posicion");
        shadowOf(a.getSystemService(LocationManager.class)).setProviderEnabled("gps", false);
        ShadowLooper.idleMainLooper();
        System.out.println(answers);
    }
}
