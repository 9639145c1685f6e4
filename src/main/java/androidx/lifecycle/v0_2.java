package androidx.lifecycle;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import tts.TtsProgressListener;

/**
 * Holds the audio focus for speech: h is the AudioManager and, on API 26 and up, i_3 the
 * transient, ducking focus request. Each utterance's end gives the focus back.
 */
public final class v0_2 {
    public final Object h;
    public final Object i_3;

    public v0_2(Context context, TextToSpeech tts) {
        h = context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            i_3 = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(attributes).build();
        } else {
            i_3 = null;
        }
        tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
    }

    /** Gives the focus back. */
    @SuppressWarnings("deprecation")
    public final void G() {
        AudioManager audioManager = (AudioManager) h;
        if (i_3 != null) audioManager.abandonAudioFocusRequest((AudioFocusRequest) i_3);
        else audioManager.abandonAudioFocus(null);
    }
}
