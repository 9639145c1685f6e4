/*
 * Shows the car map: a WebView loading the server's "/mapa-auto" page, drawn on the car's surface
 * through a virtual display and a Presentation, under a navigation template built from
 * currentStep. The constructor wires the page bridges, the chrome client and TTS, forces the
 * navigation callback's registration, and makes this screen the surface callback and lifecycle
 * observer. navigating and currentStep are public state that MapNavigationCallback changes before
 * calling applyCssVars and invalidate. Those two calls re-render the template and push the same
 * state to the page as CSS variables. onDestroy shuts down TTS and destroys the WebView.
 */
package app.automotive;

import android.app.Presentation;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.SurfaceCallback;
import androidx.car.app.SurfaceContainer;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.Distance;
import androidx.car.app.model.Template;
import androidx.car.app.navigation.model.NavigationTemplate;
import androidx.car.app.navigation.model.RoutingInfo;
import androidx.car.app.navigation.model.Step;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.auto.AutoTaskRunner;

import org.json.JSONObject;

import providers.NavigationManagerHolder;

import tts.SpeechAudioFocus;

/**
 * The car's map: the server's map page in a WebView, drawn on the car's surface. The page sends
 * its navigation steps through "MapaNav" ({"texto", "metros"}) and speaks through "MapaVoz".
 */
public final class MapScreen extends Screen implements SurfaceCallback, DefaultLifecycleObserver {
    public CarContext carContext;
    public TextToSpeech tts;
    public SpeechAudioFocus audioFocus;
    public NavigationManagerHolder navigationManager;
    public boolean navigating;
    public JSONObject currentStep;
    public final WebView webView;
    private VirtualDisplay display;
    private Presentation presentation;

    public MapScreen(CarContext carContext) {
        super(carContext);
        this.carContext = carContext;
        // Created with the car context before any surface exists; onSurfaceAvailable only attaches
        // it to a presentation.
        webView = new WebView(carContext);
        // JavaScript must be on for the bridges and for evaluateScript to have any effect.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MessageBridge(this), "MapaNav");
        webView.addJavascriptInterface(new SpeechBridge(this), "MapaVoz");
        webView.setWebChromeClient(new MapWebChromeClient(0, this));
        webView.loadUrl(AppManager.serverUrl("/mapa-auto"));
        tts = new TextToSpeech(carContext, new TtsInitListener(this, 0, carContext));
        // Registered now, so the host can ask to stop at any time.
        navigationManager = new NavigationManagerHolder(new AutoTaskRunner(2, this));
        // The result is discarded; the call only makes the holder run its initializer now.
        navigationManager.get();
        // Fully qualified because this package has its own AppManager class.
        carContext.getCarService(androidx.car.app.AppManager.class).setSurfaceCallback(this);
        getLifecycle().addObserver(this);
    }

    @Override
    public Template onGetTemplate() {
        // Both buttons share MapClickListener, told apart by 0 for "Menú" and 1 for "Seguir".
        final ActionStrip acciones = new ActionStrip.Builder()
                .addAction(new Action.Builder().setTitle("Menú").setOnClickListener(new MapClickListener(this, 0)).build())
                .addAction(new Action.Builder().setTitle("Seguir").setOnClickListener(new MapClickListener(this, 1)).build())
                .build();
        final NavigationTemplate.Builder builder = new NavigationTemplate.Builder().setActionStrip(acciones);
        // Read once into a local so the step cannot change between the null check and its use.
        final JSONObject paso = currentStep;
        if (paso != null) {
            final Step step = new Step.Builder(paso.optString("texto")).build();
            // A missing or non-numeric "metros" gives a distance of 0 m.
            builder.setNavigationInfo(new RoutingInfo.Builder()
                    .setCurrentStep(step, Distance.create(paso.optDouble("metros", 0), Distance.UNIT_METERS)).build());
        }
        // Without a step, the template shows only the action strip.
        return builder.build();
    }

    public void evaluateScript(String js) {
        webView.evaluateJavascript(js, null);
    }

    /** --navegando is 1 or 0; --paso-texto (a CSS string) and --paso-metros are the current step. */
    public void applyCssVars() {
        // Read once into a local for the same reason as in onGetTemplate.
        final JSONObject paso = currentStep;
        final String texto = paso == null ? "" : paso.optString("texto");
        // For {"texto":"Gire","metros":120}, texto is "Gire" and metros is "120.0"; with no step,
        // they are "" and "0".
        final String metros = paso == null ? "0" : String.valueOf(paso.optDouble("metros", 0));
        // The inner quote turns the text into a CSS string "Gire" with its quotes, and the outer
        // quote makes that a JS string literal, so any quotes in the text survive both layers.
        evaluateScript("var s=document.documentElement.style;s.setProperty('--navegando','" + (navigating ? 1 : 0)
                + "');s.setProperty('--paso-texto'," + JSONObject.quote(JSONObject.quote(texto))
                + ");s.setProperty('--paso-metros','" + metros + "')");
    }

    // The page is shown on the car's surface through a virtual display.
    @Override
    public void onSurfaceAvailable(SurfaceContainer container) {
        // Without a surface, nothing is created and presentation stays null, so onSurfaceDestroyed
        // then does nothing.
        if (container.getSurface() == null) return;
        final DisplayManager manager = carContext.getSystemService(DisplayManager.class);
        // The virtual display takes the container's width, height and dpi and renders into its
        // surface.
        display = manager.createVirtualDisplay("mapa", container.getWidth(), container.getHeight(),
                container.getDpi(), container.getSurface(), 0);
        presentation = new Presentation(carContext, display.getDisplay());
        presentation.setContentView(webView);
        presentation.show();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceContainer container) {
        if (presentation != null) {
            // The WebView is detached from its old parent so the next presentation can take it as
            // content, since a view with a parent cannot be added elsewhere.
            presentation.dismiss();
            ((ViewGroup) webView.getParent()).removeView(webView);
            display.release();
            // Null marks that no display is live until the next onSurfaceAvailable.
            presentation = null;
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        tts.shutdown();
        webView.destroy();
    }
}
