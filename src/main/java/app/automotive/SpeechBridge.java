package app.automotive;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.v0_2;

public final class SpeechBridge {
	public final MapScreen host;

	public SpeechBridge(final MapScreen mapScreen) {
		this.host = mapScreen;
	}

	/**
	 * Audio focus is requested before speaking. Focus failures are swallowed so speech still goes
	 * ahead, and nothing is spoken while tts is null.
	 */
	@JavascriptInterface
	public final void postMessage(final String texto) {
		final MapScreen mapScreen = this.host;
		final v0_2 ted = mapScreen.lifecycle;
		if (ted != null) {
			try {
				final AudioFocusRequest audioFocusRequest = (AudioFocusRequest) ted.i_3;
				final AudioManager audioManager = (AudioManager) ted.h;
				if (audioFocusRequest != null) {
					audio.AudioApi.requestFocus(audioManager, audioFocusRequest);
				} else {
					audioManager.requestAudioFocus(null, 3, 3);
				}
			} catch (final Throwable ex) {}
		}
		final TextToSpeech controlador = mapScreen.tts;
		if (controlador != null) {
			controlador.speak(texto, 1, null, "mapas");
		}
	}
}
