package app.auto;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.gms.tasks.Task;

import app.connection.MethodCall;

import channel.CallChannel;
import channel.MethodCallHandler;

import events.InstallProgressListener;

import holders.ValueHolder;

import java.util.HashMap;
import java.util.Map;

import plugin.EnginePlugin;
import plugin.PluginBinding;

import result.MapCallback;

/**
 * Canal de Flutter para actualizar la app desde la tienda: "buscar" consulta si hay una versión
 * nueva, "inmediata" y "flexible" inician la actualización y "completar" instala la descargada.
 * Cada estado de la instalación llega a Dart como "estado".
 */
public final class UpdateSession implements EnginePlugin, MethodCallHandler {
    public AppUpdateManager appUpdateManager;
    public AppUpdateInfo appUpdateInfo;
    public ActivityHolder activityHolder;
    public int installState;
    public MapCallback callback;
    public InstallProgressListener progressListener;
    /** The InstallStateHandler of the last flexible start, registered with appUpdateManager. */
    public InstallStateHandler installHandler;
    private CallChannel channel;

    public UpdateSession(Activity activity) {
        ValueHolder holder = new ValueHolder();
        holder.value = activity;
        activityHolder = new ActivityHolder(holder, 0);
    }

    @Override
    public void onAttached(PluginBinding binding) {
        appUpdateManager = AppUpdateManagerFactory.create(binding.context);
        channel = new CallChannel(binding.messenger, "uy.electricos/actualizar", 0);
        channel.setHandler(this);
        progressListener = status -> channel.invokeMethod("estado", status, null);
    }

    @Override
    public void onDetached(PluginBinding binding) {
        channel.setHandler(null);
        progressListener = null;
    }

    /**
     * The update flow's result: RESULT_OK answers an immediate update and leaves a flexible one to
     * the InstallStateHandler; any other result code, or a flow that cannot start, answers an error.
     */
    void onUpdateFlow(Task<Integer> flow) {
        flow.addOnCompleteListener(task -> {
            Integer code = task.isSuccessful() ? task.getResult() : null;
            boolean ok = code != null && code == Activity.RESULT_OK;
            if (callback == null || (ok && installState == 0)) return;
            if (ok) callback.reply(null);
            else callback.onError("Error al actualizar", code != null ? String.valueOf(code) : task.getException().getMessage(), null);
            callback = null;
        });
    }

    @Override
    public void onMethodCall(MethodCall call, MapCallback result) {
        switch ((String) call.method) {
            case "buscar":
                // The info is kept for the update that Dart may start next.
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                    appUpdateInfo = info;
                    Map<String, Object> found = new HashMap<>();
                    found.put("disponibilidad", info.updateAvailability());
                    found.put("inmediata", info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
                    found.put("flexible", info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
                    result.reply(found);
                }).addOnFailureListener(e -> result.onError("Error al buscar", e.getMessage(), null));
                break;
            case "inmediata":
                new UpdateStarter(this, result, 1).run();
                break;
            case "flexible":
                // Answered by the InstallStateHandler once the download ends or fails, or when the
                // flow does not start.
                new UpdateStarter(this, result, 0).run();
                break;
            case "completar":
                new AutoTaskRunner(0, this).run();
                result.reply(null);
                break;
            default:
                result.unhandled();
        }
    }
}
