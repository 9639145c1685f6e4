/*
 * Asks an AudioManager for audio focus with a prebuilt request and returns its result code.
 */
package audio;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public abstract class AudioApi {
    public static int requestFocus(AudioManager am, AudioFocusRequest request) {
        return am.requestAudioFocus(request);
    }
}
