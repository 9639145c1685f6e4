/*
 * Speaks text sent from page script through the host's TextToSpeech, first asking for transient
 * audio focus that lets other audio duck.
 */
package app.automotive;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;

import tts.SpeechAudioFocus;

public final class SpeechBridge {
	public final MapScreen host;

	public SpeechBridge(final MapScreen mapScreen) {
		this.host = mapScreen;
	}

	@JavascriptInterface
	public final void postMessage(final String texto) {
		final MapScreen mapScreen = this.host;
		final SpeechAudioFocus audioFocus = mapScreen.audioFocus;
		if (audioFocus != null) {
			try {
				final AudioFocusRequest audioFocusRequest = audioFocus.focusRequest;
				final AudioManager audioManager = audioFocus.audioManager;
				if (audioFocusRequest != null) {
					// The AudioFocusRequest path is used when the helper built a request,
					// otherwise the stream-based call is used. Focus errors are swallowed so
					// speech still goes ahead.
					audio.AudioApi.requestFocus(audioManager, audioFocusRequest);
				} else {
					audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
				}
			} catch (final Throwable ex) {}
		}
		final TextToSpeech controlador = mapScreen.tts;
		if (controlador != null) {
			// QUEUE_ADD appends after any utterance in progress. Nothing is spoken while tts is
			// still null.
			controlador.speak(texto, TextToSpeech.QUEUE_ADD, null, "mapas");
		}
	}
}
