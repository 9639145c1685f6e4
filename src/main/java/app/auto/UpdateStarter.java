/*
 * Starts a Play in-app update on an UpdateSession, either flexible or immediate. Before launching,
 * it records the flow kind and the callback in the session, so later results can answer that
 * callback.
 */
package app.auto;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;

import result.MapCallback;

import common.Done;

import fn.Action;


public final class UpdateStarter implements Action {
    public final int mode;public final UpdateSession session;public final MapCallback callback;public UpdateStarter(UpdateSession session, MapCallback callback, int mode) {
        this.mode = mode;
        this.session = session;
        this.callback = callback;
    }

    @Override
public final Object run() {
        // Mode 0 uses option type 0 and registers an InstallStateHandler that answers the
        // callback. The other mode uses type 1 and registers no handler: the update flow's result
        // answers its callback.
        switch (mode) {case 0: {
            UpdateSession session = this.session;
            // Records which kind of flow was started: 0 here, 1 in the other mode.
            session.installState = 0;
            // The callback is stored before the flow starts because the InstallStateHandler
            // registered below reads session.callback to answer it.
            session.callback = this.callback;
            if (session.appUpdateManager != null) {
                AppUpdateInfo aui = session.appUpdateInfo;
                // Throws NullPointerException when the session holds no AppUpdateInfo or
                // ActivityHolder, so the flow is never started without them.
                aui.getClass();
                ActivityHolder act = session.activityHolder;
                act.getClass();
                // The task returned by startUpdateFlow is handed to the session, which handles the
                // flow's outcome.
                session.onUpdateFlow(session.appUpdateManager.startUpdateFlow(aui, act.getActivity(), AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)));
            }
            AppUpdateManager audm2 = session.appUpdateManager;
            if (audm2 != null) {
                // The previous start's handler is replaced, so each state reaches Dart once.
                if (session.installHandler != null) audm2.unregisterListener(session.installHandler);
                // Mode 1 makes the handler answer the stored callback on DOWNLOADED or on a
                // non-zero error code, then clear it.
                InstallStateHandler obtener = new InstallStateHandler(session, 1);
                audm2.registerListener(obtener);
                session.installHandler = obtener;
            }
            return Done.INSTANCE;
        }
        default: {
            UpdateSession session = this.session;
            session.installState = 1;
            session.callback = this.callback;
            if (session.appUpdateManager != null) {
                AppUpdateInfo aui = session.appUpdateInfo;
                aui.getClass();
                ActivityHolder act = session.activityHolder;
                act.getClass();
                // Immediate flows register no state handler, so only the flow result passed to
                // onUpdateFlow can answer the callback.
                session.onUpdateFlow(session.appUpdateManager.startUpdateFlow(aui, act.getActivity(), AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)));
            }
            return Done.INSTANCE;
        }
        }
    }
}
