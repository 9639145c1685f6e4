package uy.electricos.mapas_electricos;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;

import app.auto.AutoTaskRunner;

import common.ValuePair;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The foreground service that sends the car's data: while it runs, AutoTaskRunner(1) posts them to
 * the server off the main thread, once at the start and then every minute.
 */
public final class AutoServicio extends Service implements LocationListener {
    // The phone's own speed in km/h, from its location updates; null until one carries a speed.
    public Number speedKmh;
    private ScheduledExecutorService envios;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel("auto", "Datos del auto", NotificationManager.IMPORTANCE_LOW));
        Notification n = new Notification.Builder(this, "auto")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Mapas Eléctricos")
                .setContentText("Enviando los datos del auto")
                .setOngoing(true)
                .build();
        startForeground(7300, n);
        if (tienePermiso()) {
            LocationManager lm = getSystemService(LocationManager.class);
            for (String proveedor : lm.getProviders(true)) {
                lm.requestLocationUpdates(proveedor, 5000, 0, this, Looper.getMainLooper());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while running keeps the schedule that is already there.
        if (envios == null) {
            envios = Executors.newSingleThreadScheduledExecutor();
            envios.scheduleWithFixedDelay(() -> new AutoTaskRunner(1, this).run(), 0, 60, TimeUnit.SECONDS);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (envios != null) envios.shutdownNow();
        getSystemService(LocationManager.class).removeUpdates(this);
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // m/s to km/h.
        if (location.hasSpeed()) speedKmh = location.getSpeed() * 3.6f;
    }

    /** The freshest last-known location of the enabled providers, or null without permission or fix. */
    public ValuePair findBestLocation() {
        if (!tienePermiso()) return null;
        LocationManager lm = getSystemService(LocationManager.class);
        Location mejor = null;
        for (String proveedor : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(proveedor);
            if (l != null && (mejor == null || l.getTime() > mejor.getTime())) mejor = l;
        }
        return mejor == null ? null : new ValuePair(mejor.getLatitude(), mejor.getLongitude());
    }

    private boolean tienePermiso() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
