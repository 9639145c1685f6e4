/*
 * Starts a MapCarService session under Robolectric, moves it to RESUMED and takes the MapScreen
 * from the top of the screen stack. Messages sent through the web view's "MapaNav" interface then
 * drive navigation. The tests check the navigation template, the NavigationManager's start and end
 * counts, and the script the page evaluates, along with speech and audio focus, the geolocation
 * prompt and the action strip.
 */
package auto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.view.Surface;
import android.webkit.GeolocationPermissions;

import androidx.car.app.AppManager;
import androidx.car.app.OnDoneCallback;
import androidx.car.app.ScreenManager;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Action;
import androidx.car.app.navigation.NavigationManager;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.car.app.testing.ScreenController;
import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestAppManager;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.navigation.TestNavigationManager;
import androidx.lifecycle.Lifecycle;

import app.automotive.MapCarService;
import app.automotive.MapScreen;
import app.automotive.MenuScreen;
import app.automotive.MessageBridge;
import app.automotive.SpeechBridge;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * A single turn instruction; the tests expect its text as the cue and 200 as the displayed
     * distance.
     */
    static final String PASO = "{\"texto\":\"Gire a la derecha\",\"metros\":200}";
    TestCarContext car;
    MapScreen screen;
    TestNavigationManager nav;
    ShadowWebView web;

    @Before
    public void start() {
        car = TestCarContext.createCarContext(RuntimeEnvironment.getApplication());
        // Moving the session to RESUMED creates the first screen, which the next line reads from
        // the top of the ScreenManager.
        new SessionController(Robolectric.setupService(MapCarService.class).onCreateSession(), car, new Intent())
                .moveToState(Lifecycle.State.RESUMED);
        screen = (MapScreen) car.getCarService(ScreenManager.class).getTop();
        nav = (TestNavigationManager) car.getCarService(NavigationManager.class);
        web = shadowOf(screen.webView);
    }

    void step(String json) {
        ((MessageBridge) web.getJavascriptInterface("MapaNav")).postMessage(json);
        // Idling the main looper runs whatever the bridge posted there, so the assertions that
        // follow see the updated screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * This returns null when the template carries no navigation info, which is how a stopped
     * navigation shows up.
     */
    RoutingInfo shown() {
        return (RoutingInfo) ((NavigationTemplate) screen.onGetTemplate()).getNavigationInfo();
    }

    @Test
    public void sessionShowsThePageOnTheSurfaceUntilDestroyed() {
        assertEquals(app.automotive.AppManager.serverUrl("/mapa-auto"), web.getLastLoadedUrl());
        assertSame(nav, screen.navigationManager.get());
        assertNotNull(nav.getNavigationManagerCallback());
        ((TestAppManager) car.getCarService(AppManager.class)).getSurfaceCallback()
                .onSurfaceAvailable(new SurfaceContainer(new Surface(new SurfaceTexture(0)), 800, 480, 160));
        assertNotNull(screen.webView.getParent());
        // Moving the screen through CREATED to DESTROYED must shut down the speech engine and
        // destroy the web view.
        new ScreenController(screen).moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.DESTROYED);
        assertTrue(shadowOf(screen.tts).isShutdown() && web.wasDestroyCalled());
    }

    @Test
    public void stepsStartAndEndNavigation() {
        step(PASO);
        assertEquals(1, nav.getNavigationStartedCount());
        assertEquals("Gire a la derecha", shown().getCurrentStep().getCue().toString());
        assertEquals(200, shown().getCurrentDistance().getDisplayDistance(), 0);
        // Starting navigation sets the page's '--navegando' value to '1'.
        assertTrue(web.getLastEvaluatedJavascript().contains("'--navegando','1'"));
        step("");
        // Two empty messages in a row still end navigation only once, so the ended count stays at
        // 1.
        step("");
        assertEquals(1, nav.getNavigationEndedCount());
        assertNull(shown());
        assertTrue(web.getLastEvaluatedJavascript().contains("'--navegando','0'"));
        step(PASO);
        // A malformed message also ends navigation, which raises the ended count to 2 and clears
        // navigating.
        step("{roto");
        assertEquals(2, nav.getNavigationEndedCount());
        assertFalse(screen.navigating);
    }

    @Test
    public void hostStopEndsNavigationAndAFailedStartIsLogged() {
        step(PASO);
        // A stop from the host ends navigation on the screen as well, after the looper runs.
        nav.onStopNavigation();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.navigating);
        assertNull(shown());
        assertTrue(web.getLastEvaluatedJavascript().contains("'--navegando','0'"));
        // With the callback cleared the next start fails. The screen still shows the routing info
        // but does not enter navigating, and the first "MapaAuto" log line begins with "navStart".
        nav.clearNavigationManagerCallback();
        step(PASO);
        assertFalse(screen.navigating);
        assertNotNull(shown());
        assertTrue(ShadowLog.getLogsForTag("MapaAuto").get(0).msg.startsWith("navStart"));
    }

    @Test
    public void speaksWithFocusAndLocationNeedsThePermission() {
        // An init result of 0 is TextToSpeech.SUCCESS, after which the language must be Spanish
        // (Uruguay).
        shadowOf(screen.tts).getOnInitListener().onInit(0);
        assertEquals(new Locale("es", "UY"), shadowOf(screen.tts).getCurrentLanguage());
        ((SpeechBridge) web.getJavascriptInterface("MapaVoz")).postMessage("Cargador a 300 metros");
        assertEquals("Cargador a 300 metros", shadowOf(screen.tts).getLastSpokenText());
        // Speaking must leave an audio focus request on the AudioManager.
        assertNotNull(shadowOf(car.getSystemService(AudioManager.class)).getLastAudioFocusRequest());
        Boolean[] granted = {null};
        GeolocationPermissions.Callback cb = (origin, allow, retain) -> granted[0] = allow;
        // The geolocation prompt is answered false until ACCESS_FINE_LOCATION is granted, and true
        // after that.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1", cb);
        assertEquals(false, granted[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1", cb);
        assertEquals(true, granted[0]);
    }

    @Test
    public void actionsOpenTheMenuAndFollow() {
        List<Action> actions = ((NavigationTemplate) screen.onGetTemplate()).getActionStrip().getActions();
        // The first action pushes a MenuScreen, and the second makes the page evaluate a script
        // that contains mapaFollow.
        actions.get(0).getOnClickDelegate().sendClick(new OnDoneCallback() {});
        ShadowLooper.idleMainLooper();
        assertTrue(car.getCarService(ScreenManager.class).getTop() instanceof MenuScreen);
        actions.get(1).getOnClickDelegate().sendClick(new OnDoneCallback() {});
        ShadowLooper.idleMainLooper();
        assertTrue(web.getLastEvaluatedJavascript().contains("mapaFollow"));
    }
}
