/*
 * TextToSpeech init callback shared by the map screen (mode 0) and the TTS plugin (all other
 * modes). The field object holds the owner, and object2 holds its car context or plugin binding,
 * with both types chosen by mode.
 */
package app.automotive;

import android.speech.tts.TextToSpeech;

import app.auto.AutoTaskRunner;
import java.util.Locale;
import plugin.PluginBinding;
import tts.SpeechAudioFocus;
import tts.TtsPlugin;

public final class TtsInitListener implements android.speech.tts.TextToSpeech.OnInitListener {
	public final int mode;
	public final Object object;
	public final Object object2;

	@Override
	public final void onInit(final int status) {
		final int mode = this.mode;
		final Object object = this.object;
		switch (mode) {
			case 0:
				final MapScreen mapScreen = (MapScreen) object;
				final androidx.car.app.CarContext carContext = (androidx.car.app.CarContext) this.object2;
				// On failure the language and the audio focus helper are left unset, so
				// SpeechBridge skips focus requests.
				if (status == TextToSpeech.SUCCESS) {
					final TextToSpeech tts = mapScreen.tts;
					if (tts != null) {
						tts.setLanguage(new Locale("es", "UY"));
					}
					final TextToSpeech tts2 = mapScreen.tts;
					if (tts2 != null) {
						mapScreen.audioFocus = new SpeechAudioFocus(carContext, tts2);
					}
				}
				return;
			default:
				final TtsPlugin ttsPlugin = (TtsPlugin) object;
				final PluginBinding binding = (PluginBinding) this.object2;
				final boolean z = (status == TextToSpeech.SUCCESS);
				// The ready flag follows the init status. On failure it stays false, and any
				// pendingSpeak is kept and not run.
				ttsPlugin.ready = z;
				if (z) {
					final TextToSpeech tts3 = ttsPlugin.tts;
					if (tts3 != null) {
						ttsPlugin.audioOwner = new SpeechAudioFocus(binding.context, tts3);
					}
				}
				if (ttsPlugin.ready) {
					final AutoTaskRunner pendingSpeak = ttsPlugin.pendingSpeak;
					if (pendingSpeak != null) {
						pendingSpeak.run();
					}
					// Clearing after the run makes the queued speak run once.
					ttsPlugin.pendingSpeak = null;
				}
				return;
		}
	}

	/**
	 * The argument order (object, mode, object2) differs from the field order.
	 */
	public TtsInitListener(final Object object, final int mode, final Object object2) {
		this.mode = mode;
		this.object = object;
		this.object2 = object2;
	}
}
