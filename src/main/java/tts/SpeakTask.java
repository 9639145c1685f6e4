/*
 * Each step rereads plugin.tts and skips itself when it is null, so once the engine is gone invoke
 * speaks nothing and returns null. The arguments are fixed at construction, so a task stored for
 * later speaks the values it was built with.
 */
package tts;

import action.Action;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import audio.AudioApi;

import java.util.Locale;

/**
 * Use case de "hablar un texto": configura idioma y velocidad del TTS, pide
 * el foco de audio y habla el texto.
 */
public final class SpeakTask implements Action {
    public final TtsPlugin plugin;
    public final String    language;
    public final float     rate;
    public final String    text;

    public SpeakTask(TtsPlugin plugin, String language, float rate, String text) {
        this.plugin   = plugin;
        this.language = language;
        this.rate     = rate;
        this.text     = text;
    }

    @Override
    public final Object invoke() {
        final var plugin2 = plugin;
        final var tts = plugin2.tts;
        if (tts != null) tts.setLanguage(Locale.forLanguageTag(language));

        final var tts1 = plugin2.tts;
        // The rate is doubled, so the channel default of 0.5 becomes 1.0, the engine's normal
        // speed.
        if (tts1 != null) tts1.setSpeechRate(2 * rate);

        final var owner = plugin2.audioOwner;
        if (owner != null) {
            try {
                final var request = owner.focusRequest;
                final var audioManager = owner.audioManager;

                // A prepared focus request goes through AudioApi; without one, the older
                // stream-based call asks for transient focus that lets other audio duck.
                if (request != null)
                    AudioApi.requestFocus(audioManager, request);
                else
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            } catch (Throwable ignored) {
                // Un fallo al pedir el foco no impide hablar.
            }
        }

        final var tts2 = plugin2.tts;
        // QUEUE_FLUSH drops anything still queued. The result is the engine's status code for
        // utterance id "aviso", or null when there is no engine.
        return tts2 != null ? tts2.speak(text, TextToSpeech.QUEUE_FLUSH, null, "aviso") : null;
    }
}
