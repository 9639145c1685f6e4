/*
 * Answers the Flutter method "posicion" on the "uy.electricos/ubicacion" channel with one current
 * position. It fails early through the adapter when fine-location permission is missing or when
 * neither the GPS nor the network provider is on. onAttached must run before any call, because it
 * stores the context and installs this object as the channel's handler. A request passes from the
 * LocationManagerCompat callback into a TaskCompletionSource. The task's success goes to the
 * adapter's onPosition and its failure goes to the adapter itself.
 */
package app.auto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.tasks.TaskCompletionSource;

import geo.LocationErrors;

import app.connection.MethodCall;

import channel.CallChannel;
import channel.MethodCallHandler;

import plugin.EnginePlugin;
import plugin.PluginBinding;

import result.MapCallback;

/**
 * Canal de Flutter para la ubicación: "posicion" responde la posición actual, un código de error
 * con su descripción, o "TASK_FAILURE" si no se pudo obtener.
 */
public final class LocationPlugin implements EnginePlugin, MethodCallHandler {
    private Context context;
    private CallChannel channel;

    @Override
    public void onAttached(PluginBinding binding) {
        context = binding.context;
        channel = new CallChannel(binding.messenger, "uy.electricos/ubicacion", 0);
        channel.setHandler(this);
    }

    @Override
    public void onDetached(PluginBinding binding) {
        // Only the handler is cleared; context and channel keep their values until the next
        // onAttached replaces them.
        channel.setHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MapCallback result) {
        // Any other method name is reported as unhandled so Dart can tell it apart from a failed
        // lookup.
        if (!"posicion".equals(call.method)) {
            result.unhandled();
            return;
        }
        // Created before the checks so the permission error, the provider error and the task's
        // outcome all answer through the same result.
        LocationCallbackAdapter adapter = new LocationCallbackAdapter(result, 0);
        // Only fine location is checked; without it no provider is queried at all.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            adapter.onError(LocationErrors.SIN_PERMISO);
            return;
        }
        LocationManager lm = context.getSystemService(LocationManager.class);
        // GPS is preferred; the network provider is used only when GPS is off, and null means both
        // are off.
        String provider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            adapter.onError(LocationErrors.SIN_PROVEEDOR);
            return;
        }
        // The provider gives null when it is turned off or finds no fix in time: the task fails.
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        // No cancellation signal is passed, so the request cannot be cancelled from here; the
        // callback runs on the main thread's executor.
        LocationManagerCompat.getCurrentLocation(lm, provider, (CancellationSignal) null, ContextCompat.getMainExecutor(context), location -> {
            if (location != null) source.setResult(location);
            else source.setException(new IllegalStateException("Sin posición de " + provider));
        });
        source.getTask().addOnSuccessListener(adapter::onPosition).addOnFailureListener(adapter);
    }
}
