package events;

/** Receives each install status of an in-app update. */
public interface InstallProgressListener {
    void onStateChanged(int status);
}
