package app.auto;

import com.google.android.play.core.install.zza;

import channel.MapCallback;

import events.InstallProgressListener;

/**
 * Forwards install state updates to the session's progress listener.
 *
 * <p>In mode 1 it also completes the pending callback: status 11 reports success,
 * a non-zero error code reports an error carrying that code. The callback is then
 * cleared from the {@link UpdateSession}.</p>
 */
public final class InstallStateHandler {
    public final int mode;public final UpdateSession session;public InstallStateHandler(UpdateSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    /**
     * Mode 0 only forwards the status to the listener. Any other mode also answers the pending
     * callback.
     */
    public final void onStateUpdate(zza state) {
        switch (mode) {case 0:
            int status = state.a;
            InstallProgressListener progressListener = session.progressListener;
            if (progressListener != null) progressListener.onStateChanged(status);
            break;
        default:
            int installStatus = state.a;
            UpdateSession s = session;

            InstallProgressListener pl = s.progressListener;
            if (pl != null) {
                pl.onStateChanged(installStatus);
            }

            // Status 11 and a non-zero error code both end the request. The callback is cleared
            // after either, so it is answered at most once. Any other status only reaches the
            // listener.
            if (installStatus == 11) {
                MapCallback callback = s.callback;
                if (callback != null) {
                    callback.onSuccess(null);
                }
                s.callback = null;
            } else if (state.d != 0) {
                MapCallback callback = s.callback;
                if (callback != null) {
                    callback.onError("Error during installation", String.valueOf(state.d), null);
                }
                s.callback = null;
            }
            break;}
    }
}
