package app.auto;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import result.MapCallback;

import events.InstallProgressListener;

/**
 * Forwards install state updates to the session's progress listener.
 *
 * <p>In mode 1 it also completes the pending callback: status 11 reports success,
 * a non-zero error code reports an error carrying that code. The callback is then
 * cleared from the {@link UpdateSession}.</p>
 */
public final class InstallStateHandler implements InstallStateUpdatedListener {
    public final int mode;public final UpdateSession session;public InstallStateHandler(UpdateSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    /**
     * Mode 0 only forwards the status to the listener. Any other mode also answers the pending
     * callback.
     */
    public final void onStateUpdate(InstallState state) {
        switch (mode) {case 0:
            int status = state.installStatus();
            InstallProgressListener progressListener = session.progressListener;
            if (progressListener != null) progressListener.onStateChanged(status);
            break;
        default:
            int installStatus = state.installStatus();
            UpdateSession s = session;

            InstallProgressListener pl = s.progressListener;
            if (pl != null) {
                pl.onStateChanged(installStatus);
            }

            // Status 11 and a non-zero error code both end the request. The callback is cleared
            // after either, so it is answered at most once. Any other status only reaches the
            // listener.
            if (installStatus == InstallStatus.DOWNLOADED) {
                MapCallback callback = s.callback;
                if (callback != null) {
                    callback.reply(null);
                }
                s.callback = null;
            } else if (state.installErrorCode() != 0) {
                MapCallback callback = s.callback;
                if (callback != null) {
                    callback.onError("Error during installation", String.valueOf(state.installErrorCode()), null);
                }
                s.callback = null;
            }
            break;}
    }
}
