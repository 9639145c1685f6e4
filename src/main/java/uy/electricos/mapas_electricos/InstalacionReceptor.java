/*
 * Reads the install session status from the broadcast. If the user must confirm, it launches the
 * system's confirmation intent and stops there; every other status ends in a log line and a long
 * toast.
 */
package uy.electricos.mapas_electricos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.automotive.AndroidCompat;

/**
 * Gets the install session's status for "instalar": the confirmation screen when the system asks
 * the user, otherwise a toast with the result.
 */
public final class InstalacionReceptor extends BroadcastReceiver {
    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        // An intent with no status extra counts as STATUS_FAILURE, so it takes the failure branch.
        int estado = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (estado == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // From API 33 the nested intent is read through AndroidCompat's typed getter; older
            // releases use the deprecated untyped call.
            Intent confirmar = Build.VERSION.SDK_INT >= 33 ? (Intent) AndroidCompat.getIntentExtra(intent)
                    : intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmar != null) {
                // The receiver's context is not an activity, so starting the confirmation screen
                // needs FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(confirmar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            // Returning here shows no toast while the install waits for the user.
            return;
        }
        String texto = estado == PackageInstaller.STATUS_SUCCESS ? "Actualización instalada"
                : "No se pudo instalar: " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        Log.i("Instalador", texto);
        Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
    }
}
