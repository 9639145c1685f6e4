package tts;

import android.speech.tts.UtteranceProgressListener;

/**
 * Avisa a {@link SpeechAudioFocus} cuando una locución termina, falla o se detiene.
 */
public final class TtsProgressListener extends UtteranceProgressListener {
    public final SpeechAudioFocus owner;

    public TtsProgressListener(SpeechAudioFocus owner) {
        this.owner = owner;
    }

    /**
     * Start needs no action. Done, error and stop all call owner.abandonFocus().
     */
    @Override public void onStart(String utteranceId) {}

    @Override public void onDone(String utteranceId) {
        owner.abandonFocus();
    }

    @Override public void onError(String utteranceId) {
        owner.abandonFocus();
    }

    @Override public void onStop(String utteranceId, boolean interrupted) {
        // Llega cuando alguien llama a TextToSpeech.stop().
        owner.abandonFocus();
    }

    /**
     * Handled the same as the one-argument onError. errorCode makes no difference.
     */
    @Override
    public void onError(String utteranceId, int errorCode) {
        owner.abandonFocus();
    }

}
