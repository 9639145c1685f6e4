package tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;

/**
 * Holds the audio focus for speech: on API 26 and up, focusRequest is the transient, ducking focus
 * request. Each utterance's end gives the focus back.
 */
public final class SpeechAudioFocus {
    public final AudioManager audioManager;
    public final AudioFocusRequest focusRequest;

    public SpeechAudioFocus(Context context, TextToSpeech tts) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(attributes).build();
        } else {
            focusRequest = null;
        }
        tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
    }

    /** Gives the focus back. */
    @SuppressWarnings("deprecation")
    public final void abandonFocus() {
        if (focusRequest != null) audioManager.abandonAudioFocusRequest(focusRequest);
        else audioManager.abandonAudioFocus(null);
    }
}
