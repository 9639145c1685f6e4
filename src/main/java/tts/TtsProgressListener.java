package tts;

import android.speech.tts.UtteranceProgressListener;

import androidx.lifecycle.v0_2;

/**
 * Avisa a {@link v0_2} cuando una locución termina, falla o se detiene.
 */
public final class TtsProgressListener extends UtteranceProgressListener {
    public final v0_2 owner;

    public TtsProgressListener(v0_2 owner) {
        this.owner = owner;
    }

    /**
     * Start needs no action. Done, error and stop all call owner.G().
     */
    @Override public void onStart(String utteranceId) {}

    @Override public void onDone(String utteranceId) {
        owner.G();
    }

    @Override public void onError(String utteranceId) {
        owner.G();
    }

    @Override public void onStop(String utteranceId, boolean interrupted) {
        // Llega cuando alguien llama a TextToSpeech.stop().
        owner.G();
    }

    /**
     * Handled the same as the one-argument onError. errorCode makes no difference.
     */
    @Override
    public void onError(String utteranceId, int errorCode) {
        owner.G();
    }

}
