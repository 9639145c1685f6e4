/*
 * Acts only on Bluetooth broadcasts from the device whose name equals the saved preference. It
 * then hands the hotspot work to a new thread, and goAsync keeps the broadcast open until that
 * thread ends.
 */
package uy.electricos.mapas_electricos;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.automotive.AndroidCompat;
import app.automotive.HotspotHelper;

/**
 * When the saved car (flutter.btAutoNombre) connects over Bluetooth the hotspot notification
 * follows; when it goes, the hotspot we turned on is turned off. Both run off the main thread.
 */
public final class BtAutoReceptor extends BroadcastReceiver {
    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        String auto = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.btAutoNombre", null);
        // From API 33 the device comes from the typed getter in AndroidCompat. Older releases use
        // the untyped getParcelableExtra, which is why deprecation warnings are suppressed.
        BluetoothDevice equipo = Build.VERSION.SDK_INT >= 33 ? (BluetoothDevice) AndroidCompat.getBluetoothDevice(intent)
                : intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (auto == null || equipo == null || !auto.equals(equipo.getName())) {
            return;
        }
        // Any action other than ACL_CONNECTED is treated as a disconnect, because the action is
        // not checked anywhere else.
        boolean conectado = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());
        Context app = context.getApplicationContext();
        // Without goAsync the broadcast could be considered finished while the thread is still
        // working. The finally block calls finish even if the helper throws.
        PendingResult pendiente = goAsync();
        new Thread(() -> {
            try {
                if (conectado) {
                    HotspotHelper.showTetherNotification(app, auto);
                } else {
                    HotspotHelper.disconnectHotspot(app, auto);
                }
            } finally {
                pendiente.finish();
            }
        }).start();
    }
}
