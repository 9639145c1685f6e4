/*
 * Robolectric tests for the TtsPlugin behind the "uy.electricos/voz" channel. Each test takes the
 * plugin's TextToSpeech from the activity's plugins. It simulates engine start by calling the
 * shadow's OnInitListener, and reads audio focus requests from ShadowAudioManager. The tests check
 * the language and rate used and that focus is requested and given back. They check that text
 * asked for before start is spoken only if start succeeds, and then only the last text. They also
 * check stopping, an unknown method, and that nothing is spoken after the activity is destroyed.
 */
package voz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import app.connection.MethodCall;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import result.MapCallback;
import tts.TtsPlugin;
import uy.electricos.mapas_electricos.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VozTest {
    private ActivityController<MainActivity> app;
    private TextToSpeech tts;
    private ShadowAudioManager audio;
    private Object respuesta;

    @Before
    public void abrir() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        for (Object p : app.get().plugins) if (p instanceof TtsPlugin) tts = ((TtsPlugin) p).tts;
        audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
    }

    private Object llamar(String metodo, Object args) {
        // Reset before each call, so a call that gets no synchronous reply returns "sin
        // respuesta". No looper is idled here, so later replies are not seen.
        respuesta = "sin respuesta";
        app.get().messenger.sendFromDart("uy.electricos/voz", new MethodCall(metodo, args), r -> respuesta = r);
        return respuesta;
    }

    private Object hablar(String texto) {
        // A velocidad of 0.75 is expected to be doubled to 1.5 and passed as rate 150.
        return llamar("hablar", Map.of("texto", texto, "idioma", "es-UY", "velocidad", 0.75));
    }

    private void iniciar(int estado) {
        shadowOf(tts).getOnInitListener().onInit(estado);
    }

    private List<String> dicho() {
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void hablaConSuIdiomaYElDobleDeVelocidadTrasPedirFoco() {
        iniciar(TextToSpeech.SUCCESS);
        assertNull(hablar("Gire a la derecha"));
        assertEquals("Gire a la derecha", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.forLanguageTag("es-UY"), shadowOf(tts).getCurrentLanguage());
        // The rate is read by reflection from the engine's private "mParams" bundle.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt("rate"));
        AudioFocusRequest pedido = audio.getLastAudioFocusRequest().audioFocusRequest;
        // Focus is requested as transient with ducking before speaking.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, pedido.getFocusGain());
        // El fin de la locución devuelve el foco.
        assertNull(audio.getLastAbandonedAudioFocusRequest());
        // Focus is given back only when the end of the utterance is delivered through the main
        // looper.
        ShadowLooper.idleMainLooper();
        assertSame(pedido, audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void antesDeIniciarHablaSoloElUltimoPedidoAlIniciarBien() {
        // Before the engine starts, hablar still replies null, and the text is held.
        assertNull(hablar("uno"));
        hablar("dos");
        assertEquals(List.of(), dicho());
        iniciar(TextToSpeech.SUCCESS);
        assertEquals(List.of("dos"), dicho());
    }

    @Test
    public void siNoIniciaNoHabla() {
        hablar("uno");
        // After a failed start neither the held text nor later text is spoken, and no focus is
        // requested.
        iniciar(TextToSpeech.ERROR);
        hablar("dos");
        assertEquals(List.of(), dicho());
        assertNull(audio.getLastAudioFocusRequest());
    }

    @Test
    public void callarDetieneYDevuelveElFoco() {
        iniciar(TextToSpeech.SUCCESS);
        hablar("uno");
        assertNull(llamar("callar", null));
        assertTrue(shadowOf(tts).isStopped());
        assertSame(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void otroNombreNoEstaImplementado() {
        assertSame(MapCallback.NOT_IMPLEMENTED, llamar("repetir", null));
    }

    @Test
    public void trasCerrarNoHablaNiAunqueElMotorInicieTarde() {
        hablar("uno");
        // The activity is destroyed before the engine finishes starting, so a late successful
        // start speaks nothing, and the engine is shut down.
        app.destroy();
        iniciar(TextToSpeech.SUCCESS);
        hablar("dos");
        assertEquals(List.of(), dicho());
        assertTrue(shadowOf(tts).isShutdown());
    }
}
