/*
 * Bridges a method channel to Android TextToSpeech. onAttached registers this object as the
 * channel handler and creates the engine with an init listener; onDetached unregisters it and
 * shuts the engine down. A "hablar" call builds a SpeakTask, filling in defaults for missing
 * arguments. The task runs at once when ready is set and is otherwise stored in pendingSpeak. A
 * "callar" call stops speech and gives up audio focus. Both calls reply null, and any other method
 * is reported as unhandled.
 */
package tts;

import android.speech.tts.TextToSpeech;

import app.connection.MethodCall;

import channel.CallChannel;
import channel.MethodCallHandler;

import plugin.PluginBinding;

import app.automotive.TtsInitListener;

import plugin.EnginePlugin;

import result.MapCallback;

import runtime.ObjectsUtils;

import app.auto.AutoTaskRunner;

/**
 * Canal de Flutter para la voz: "hablar" (texto, idioma, velocidad) habla con
 * el TextToSpeech de Android y "callar" lo detiene.
 */
public final class TtsPlugin implements EnginePlugin, MethodCallHandler {
    public CallChannel       channel;
    public TextToSpeech tts;
    public SpeechAudioFocus  audioOwner;
    public boolean            ready;
    /**
     * Keeps only the latest request made before ready; a newer request replaces it.
     */
    public AutoTaskRunner pendingSpeak;

    @Override
    public final void onDetached(PluginBinding binding) {
        binding.getClass();
        final var channel2 = channel;
        // Detaching before attaching finds no channel and fails with an exception.
        if (channel2 == null) {
            ObjectsUtils.throwUninitialized("canal");
            throw null;
        }
        channel2.setHandler(null);

        final var tts2 = tts;
        if (tts2 != null) tts2.shutdown();
        // Clearing tts makes later speak tasks and callar calls skip the engine.
        tts = null;
    }

    @Override
    public final void onAttached(PluginBinding binding) {
        binding.getClass();

        var _channel = new CallChannel(binding.messenger, "uy.electricos/voz", 1);
        final var channel2 = _channel;
        channel = channel2;
        _channel.setHandler(this);

        this.tts = new TextToSpeech(binding.context, new TtsInitListener(this, 1, binding));
    }

    @Override
    public final void onMethodCall(MethodCall call, final MapCallback result) {
        call.getClass();

        final var method = (String) call.method;

        if (method.equals("hablar")) {
            final var text = (String) call.argument("texto");
            final var language = (String) call.argument("idioma");
            final var speed = (Double) call.argument("velocidad");
            // A missing velocidad becomes 0.5, which SpeakTask doubles to 1.0; the language falls
            // back to es-ES and the text to an empty string.
            final var speed2 = speed != null ? speed.doubleValue() : 0.5;
            final var task = new SpeakTask(this, language != null ? language : "es-ES", (float) speed2, text != null ? text : "");

            if (ready) task.invoke();
            // Se habla cuando el TTS termine de inicializarse.
            else pendingSpeak = new AutoTaskRunner(3, task);

            // The reply is sent before speech ends, so it carries no speaking result.
            result.reply(null);
        }
        else if (method.equals("callar")) {
            final var tts2 = tts;
            if (tts2 != null) tts2.stop();

            final var owner = audioOwner;
            // Calls owner.abandonFocus(), as the progress listener does when an utterance ends.
            if (owner != null) owner.abandonFocus();

            result.reply(null);
        }
        else {
            result.unhandled();
        }
    }
}
