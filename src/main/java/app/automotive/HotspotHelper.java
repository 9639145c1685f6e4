/*
 * Static helpers for an app paired with a car. They switch the phone's portable hotspot on and off
 * by trying several reflective tethering calls, fall back to opening the system tether screen for
 * the accessibility service, and post a notification with the outcome. The preference
 * "flutter.btHotspotNuestro" records whether showTetherNotification turned the hotspot on, so
 * disconnectHotspot switches off only a hotspot started here. collectCarData reads the car's
 * vehicle services and a car-status content provider by reflection into a map of range-checked
 * values. Other helpers install an APK, create a lasting device id and start the data service when
 * a token exists.
 */
package app.automotive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import collections.ListUtils;
import kotlin.ranges.IntRange;
import random.RandomSource;
import text.StringUtils;
import uy.electricos.mapas_electricos.AutoServicio;
import uy.electricos.mapas_electricos.HotspotAccesible;
import uy.electricos.mapas_electricos.InstalacionReceptor;

/**
 * Holds only static members and keeps no instance state. Shared state lives in cachedCallback, in
 * the static fields of HotspotAccesible and in the "FlutterSharedPreferences" file.
 */
public abstract class HotspotHelper {
    /**
     * One callback object created by allocateTetherCallback and reused on later calls. It stays
     * null when the callback type can't be found or created, so the next call tries again.
     */
    public static Object cachedCallback;
    /**
     * Nine permission names for the car data services, one for each reading area, such as energy,
     * speed, charging, tyres and climate.
     */
    public static final String[] BYD_PERMISSIONS = {"android.permission.BYDAUTO_ENERGY_GET", "android.permission.BYDAUTO_SPEED_GET",
            "android.permission.BYDAUTO_INSTRUMENT_GET", "android.permission.BYDAUTO_CHARGING_GET",
            "android.permission.BYDAUTO_GEARBOX_GET", "android.permission.BYDAUTO_TYRE_GET",
            "android.permission.BYDAUTO_STATISTIC_GET", "android.permission.BYDAUTO_BODYWORK_GET",
            "android.permission.BYDAUTO_AC_GET"};

    /**
     * Looks for this package name as a substring of the secure setting that lists enabled
     * accessibility services. A null setting becomes an empty string, so the check gives false.
     * Any exception from the settings lookup also gives false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        try {
            String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabled == null) enabled = "";
            return StringUtils.contains(enabled, context.getPackageName(), false);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns three states: TRUE or FALSE from the hidden WifiManager.isWifiApEnabled, reached by
     * reflection, or null when it can't be read. Callers treat null in different ways:
     * showTetherNotification counts a null re-check as on, while disconnectHotspot counts null as
     * not confirmed off.
     */
    public static Boolean isHotspotOn(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method m = wm.getClass().getMethod("isWifiApEnabled");
            return (Boolean) m.invoke(wm);
        } catch (Throwable t) {
            Log.w("BtAuto", "apPrendida: " + t);
            return null;
        }
    }

    /**
     * Returns the cached object when one exists. Otherwise it resolves the callback type by name
     * and creates an instance of it for setConnectivityTethering to pass to startTethering.
     */
    public static Object allocateTetherCallback() {
        Object cached = cachedCallback;
        if (cached != null) {
            return cached;
        }

        Class<?> iface = null;
        try {
            iface = Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
        } catch (Throwable t) {
            // Esta version de Android no tiene interfaz: se pasa null.
        }
        // A missing type returns null before anything is cached, so the name lookup runs again on
        // every call.
        if (iface == null) {
            return null;
        }
        try {
            // Unsafe.allocateInstance creates an object without running any constructor. It is
            // reached by reading the private static "theUnsafe" field, because the class offers no
            // public accessor.
            java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Method allocate = unsafe.getClass().getMethod("allocateInstance", Class.class);
            cached = allocate.invoke(unsafe, iface);
        } catch (Throwable t) {
            Log.w("BtAuto", "callbackTether: " + t);
        }
        // Stored even when null. The early return checks only for non-null, so a failed allocation
        // is retried on the next call.
        cachedCallback = cached;
        return cached;
    }

    /**
     * On API 26 and later, creates the "tether" channel on every call before returning. Creating a
     * channel whose id already exists is allowed, and both notifications in this file post to that
     * channel id, so it must exist before notify.
     */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel canal = new NotificationChannel("tether", "Tethering BYD", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(canal);
        }
        return nm;
    }

    /**
     * Tries the session install first. Any Exception thrown by it falls back to an ACTION_VIEW
     * intent for the external installer. The file is exposed through FileProvider with the
     * authority "<package>.archivos", which must match the provider declared for the app. The
     * read-URI grant lets the installer open it.
     */
    public static void installApk(Activity activity, String pathArchivo) {
        File archivo = new File(pathArchivo);
        try {
            installApkViaSession(activity, archivo);
        } catch (Exception e) {
            Log.w("Instalador", "sesión falló, se usa el instalador externo: " + e.getMessage());
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".archivos", archivo);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        }
    }

    /**
     * Creates a full-install session for this same package, streams the file into it and commits.
     * On API 31 and later it asks for no user confirmation. The outcome arrives later as a
     * broadcast to InstalacionReceptor, because commit returns before the install finishes.
     */
    @SuppressWarnings("deprecation")
    public static void installApkViaSession(Activity activity, File archivo) throws IOException {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(activity.getPackageName());
        if (Build.VERSION.SDK_INT >= 31) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
        }
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (FileInputStream in = new FileInputStream(archivo);
                 OutputStream out = session.openWrite("mapas.apk", 0, archivo.length())) {
                // Copies in 64 KiB chunks until read returns -1 at end of file. The declared
                // length, archivo.length(), tells the session how many bytes to expect.
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) >= 0) {
                    out.write(buf, 0, n);
                }
                // fsync makes sure the written bytes are persisted before commit hands the session
                // to the installer.
                session.fsync(out);
            }
            Intent volverIntent = new Intent(activity, InstalacionReceptor.class)
                    .setAction("uy.electricos.mapas.INSTALACION")
                    .setPackage(activity.getPackageName());
            // The session id serves as the request code, so each session gets its own
            // PendingIntent. FLAG_MUTABLE on API 31 and later lets the installer add its status
            // extras to the delivered intent.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 31) flags |= PendingIntent.FLAG_MUTABLE;
            PendingIntent volver = PendingIntent.getBroadcast(activity, sessionId, volverIntent, flags);
            session.commit(volver.getIntentSender());
        } catch (IOException e) {
            // The failed session is abandoned before the caller falls back to the external installer.
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    //region Compartir internet (hotspot / "tether") del auto

    public static void showTetherNotification(Context context, String nombreAuto) {
        // Sin permiso para escribir ajustes ni accesibilidad no se intenta
        // prender la zona portátil.
        boolean canSystem = Settings.System.canWrite(context) || isAccessibilityEnabled(context);
        // prendida means the hotspot ended up on. nuestra means this call turned it on. If the
        // hotspot was already on, both stay as set there (prendida true, nuestra false) and no
        // switching is tried. Otherwise the three reflective routes run in order.
        boolean prendida = false;
        boolean nuestra = false;
        if (canSystem) {
            Boolean antes = isHotspotOn(context);
            if (Boolean.TRUE.equals(antes)) {
                prendida = true;
            } else {
                // The || chain stops at the first route that returns true. A true result only
                // means the call went through without throwing, which is why the state is read
                // again after the pause.
                if (setConnectivityTethering(context, true) || setTetheringManagerEnabled(context, true)
                        || setSemWifiApEnabled(context, true)) {
                    try {
                        // Blocks the calling thread for 1.5 s so the hotspot has time to come up
                        // before it is read again.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        throw sneakyThrow(e);
                    }
                    Boolean despues = isHotspotOn(context);
                    // A null re-read counts as on. nuestra is true here because this branch runs
                    // only when antes was not TRUE.
                    prendida = despues != null ? despues : true;
                    nuestra = !Boolean.TRUE.equals(antes);
                }
                // Plan B: la pantalla oficial de zona portátil.
                if (!prendida && isAccessibilityEnabled(context)) {
                    if (waitForHotspotState(context, true)) {
                        prendida = true;
                        nuestra = !Boolean.TRUE.equals(antes);
                    }
                }
            }
        }
        // Written on every call, including false, so a stale true from an earlier connection is
        // replaced. disconnectHotspot reads this flag to decide whether to switch off.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("flutter.btHotspotNuestro", nuestra).apply();
        NotificationManager nm = getNotificationManager(context);
        // Request codes 7201 and 7202 keep the two PendingIntents separate. Notification id 7200
        // is shared with disconnectHotspot, so each notification replaces the other.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent abrir = PendingIntent.getActivity(context, 7201, getTetherSettingsIntent(context), flags);
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "tether") : new Notification.Builder(context);
        b.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("Conectado a ".concat(nombreAuto))
                .setAutoCancel(true)
                .setContentIntent(abrir);
        if (prendida) {
            // The "Apagar" action reuses the settings PendingIntent. It opens the tether settings
            // screen rather than switching the hotspot off directly.
            b.setContentText("Compartiendo internet con el auto")
                    .addAction(new Notification.Action.Builder(null, "Apagar", abrir).build());
            if (Build.VERSION.SDK_INT >= 26) b.setColorized(true);
        } else {
            // On API 29 and later, the Wi-Fi panel opens as an overlay; earlier versions open the
            // full Wi-Fi settings screen.
            Intent wifiPanel = Build.VERSION.SDK_INT >= 29
                    ? new Intent(Settings.Panel.ACTION_WIFI)
                    : new Intent(Settings.ACTION_WIFI_SETTINGS);
            PendingIntent abrirWifi = PendingIntent.getActivity(context, 7202,
                    wifiPanel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags);
            b.setContentText("¿Compartir internet con el auto o conectarte a su Wi-Fi?")
                    .addAction(new Notification.Action.Builder(null, "Prender hotspot", abrir).build())
                    .addAction(new Notification.Action.Builder(null, "Wi-Fi del auto", abrirWifi).build());
        }
        // Any failure while posting is swallowed, so a notification problem never reaches the
        // caller.
        try {
            nm.notify(7200, b.build());
        } catch (Throwable ignorar) {
        }
    }

    /**
     * Reads and clears the ownership flag, then cancels notification 7200. It goes on only when
     * this app turned the hotspot on. All three off routes run whatever their results. The hotspot
     * counts as off only when isHotspotOn returns FALSE. If off is not confirmed, the
     * accessibility fallback is tried, and the "Desconectado" notification is posted only once off
     * is confirmed.
     */
    public static void disconnectHotspot(Context context, String nombreAuto) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        boolean nuestra = prefs.getBoolean("flutter.btHotspotNuestro", false);
        // The flag is cleared before any switch-off attempt. If switching off fails, a later call
        // will not try again.
        prefs.edit().putBoolean("flutter.btHotspotNuestro", false).apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7200);
        if (!nuestra) {
            return;
        }
        setConnectivityTethering(context, false);
        setTetheringManagerEnabled(context, false);
        setSemWifiApEnabled(context, false);
        boolean apagada = Boolean.FALSE.equals(isHotspotOn(context));
        if (!apagada && isAccessibilityEnabled(context)) {
            apagada = waitForHotspotState(context, false);
        }
        if (!apagada) {
            return;
        }
        NotificationManager nm = getNotificationManager(context);
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "tether") : new Notification.Builder(context);
        b.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("Desconectado de ".concat(nombreAuto))
                .setContentText("Zona portátil apagada")
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= 26) b.setBadgeIconType(Notification.BADGE_ICON_SMALL);
        try {
            nm.notify(7200, b.build());
        } catch (Throwable ignorar) {
        }
    }

    /**
     * Builds the full class name by prefixing "android.hardware.bydauto.". For example,
     * "statistic.BYDAutoStatisticDevice" becomes
     * android.hardware.bydauto.statistic.BYDAutoStatisticDevice, whose static getInstance(Context)
     * is called. Any failure is logged and returns null. invokeNoArgMethod accepts a null target,
     * so collectCarData simply leaves out the fields of a missing service.
     */
    public static Object getBydDeviceService(Context context, String nombreClase) {
        try {
            Class<?> cls = Class.forName("android.hardware.bydauto.".concat(nombreClase));
            Method m = cls.getMethod("getInstance", Context.class);
            return m.invoke(null, context);
        } catch (Throwable t) {
            Log.w("BydDatos", "getInstance " + nombreClase + " -> " + describeThrowable(t));
            return null;
        }
    }

    public static String getEquipoId(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        String existente = prefs.getString("flutter.equipoId", null);
        // An existing id is reused unless StringUtils.isBlank rejects it. A new one is generated and stored
        // only then.
        if (existente != null && !StringUtils.isBlank(existente)) {
            return existente;
        }
        // 32 symbols, with no "l", "o", "0" or "1", to match the bound passed to nextInt(32).
        String alfabeto = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        // IntRange(1, 8) includes both ends, so the loop runs 8 times. That gives an 8-character
        // id with 32^8 possible values.
        Iterator<Integer> it = new IntRange(1, 8).iterator();
        while (it.hasNext()) {
            it.next();
            sb.append(alfabeto.charAt(RandomSource.DEFAULT.nextInt(32)));
        }
        String nuevo = sb.toString();
        prefs.edit().putString("flutter.equipoId", nuevo).apply();
        return nuevo;
    }

    /**
     * Prepares the static fields of HotspotAccesible before opening the tether screen: resultado
     * is reset to false, step is 1 for on and 2 for off, ultimaEpoch is set to now, and
     * ultimoVisto to now plus 60000 ms. It then polls every 700 ms, at most 20 times (about 14 s).
     * Polling stops early when resultado turns true or the hotspot reports the wanted state. step
     * is reset to 0 afterwards.
     */
    public static boolean waitForHotspotState(Context context, boolean wantOn) {
        HotspotAccesible.resultado = false;
        HotspotAccesible.step = wantOn ? 1 : 2;
        HotspotAccesible.ultimaEpoch = SystemClock.uptimeMillis();
        HotspotAccesible.ultimoVisto = HotspotAccesible.ultimaEpoch + 60000;
        try {
            // getTetherSettingsIntent already adds NEW_TASK, which CLEAR_TASK needs in order to
            // start the screen in a fresh task. A failure to open is only logged, and polling
            // still runs.
            context.startActivity(getTetherSettingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } catch (Throwable td) {
            Log.w("BtAuto", "abrir ajustes: " + td);
        }
        for (int i = 0; i < 20 && !HotspotAccesible.resultado; i++) {
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
            Boolean estado = isHotspotOn(context);
            if (estado != null && estado.equals(wantOn)) {
                break;
            }
        }
        boolean hecho = HotspotAccesible.resultado;
        HotspotAccesible.step = 0;
        // Succeeds when resultado was set or when a last read matches. For example, with wantOn
        // true and a read of TRUE at the fifth poll (3.5 s), the loop breaks and the final read
        // returns true. A null read never matches.
        return hecho || Boolean.valueOf(wantOn).equals(isHotspotOn(context));
    }

    /**
     * Starts AutoServicio only when sending is on and the stored token is not blank. On API 26 and
     * later it uses startForegroundService, which requires the started service to enter the
     * foreground shortly after. Any exception while starting is logged and dropped.
     */
    public static void startDataService(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // Sending defaults to on. Nothing starts without a token that StringUtils.isBlank accepts.
        boolean enviar = prefs.getBoolean("flutter.enviarDatos", true);
        if (!enviar || StringUtils.isBlank(getMapasToken(context))) {
            return;
        }
        try {
            Intent intent = new Intent(context, AutoServicio.class);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable t) {
            Log.w("AutoServicio", "no arrancó: " + t.getMessage());
        }
    }

    /**
     * Returns the first candidate that resolves to an activity, in list order: the two
     * TetherSettings components, then wireless settings. If none resolves, it returns general
     * settings. Every returned intent carries NEW_TASK, so it can be started from a non-activity
     * context.
     */
    public static Intent getTetherSettingsIntent(Context context) {
        List<Intent> candidatos = ListUtils.listOf(new Intent[]{
                new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings")),
                new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity")),
                new Intent(Settings.ACTION_WIRELESS_SETTINGS)
        });
        for (Intent intent : candidatos) {
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Same first-match search, but NEW_TASK is added to every candidate before resolving; addFlags
     * changes and returns the same intent. The last resort is Bluetooth settings.
     */
    public static Intent getRoutineSettingsIntent(Context context) {
        List<Intent> candidatos = ListUtils.listOf(new Intent[]{
                new Intent().setComponent(new ComponentName("com.samsung.android.app.routines", "com.samsung.android.app.routines.ui.main.RoutineMainActivity")),
                new Intent().setComponent(new ComponentName("com.samsung.android.bixby.service", "com.samsung.android.app.routines.ui.main.RoutineMainActivity")),
                new Intent("com.google.android.apps.wellbeing.SHORTCUT"),
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(android.net.Uri.parse("package:com.samsung.android.app.routines"))
        });
        List<Intent> conNewTask = new ArrayList<>();
        for (Intent c : candidatos) conNewTask.add(c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        for (Intent intent : conNewTask) {
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) return intent;
        }
        return new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static LinkedHashMap<String, Object> collectCarData(Context context) {
        Map<String, Object> car = new HashMap<>();

        Object stats = getBydDeviceService(context, "statistic.BYDAutoStatisticDevice");
        Double bat = toDoubleOrNull(invokeNoArgMethod(stats, "getElecPercentageValue"));
        if (bat != null && bat >= 0 && bat <= 100) car.put("bateria", (int) Math.round(bat));
        Double aut = toDoubleOrNull(invokeNoArgMethod(stats, "getElecDrivingRangeValue"));
        if (aut != null && aut >= 0 && aut <= 1500) car.put("autonomiaKm", (int) Math.round(aut));
        Double km = toDoubleOrNull(invokeNoArgMethod(stats, "getTotalMileageValue"));
        if (km != null && km > 0) car.put("odometroKm", (int) Math.round(km));
        Double kwhR = toDoubleOrNull(invokeNoArgMethod(stats, "getEVRemainingBatteryPower"));
        // Rounds to one decimal: 45.67 becomes round(456.7) / 10.0 = 45.7.
        if (kwhR != null && kwhR > 0 && kwhR < 200) car.put("kwhRestantes", Math.round(kwhR * 10) / 10.0);

        Object speed = getBydDeviceService(context, "speed.BYDAutoSpeedDevice");
        Double vel = toDoubleOrNull(invokeNoArgMethod(speed, "getCurrentSpeed"));
        if (vel != null && vel >= 0 && vel <= 300) car.put("velocidadKmh", (int) Math.round(vel));

        Object gearbox = getBydDeviceService(context, "gearbox.BYDAutoGearboxDevice");
        Object gear = invokeNoArgMethod(gearbox, "getGearboxCode");
        String gearStr = gear instanceof String ? (String) gear : null;
        if (gearStr != null) {
            String limpio = StringUtils.trim(gearStr).toString();
            if (limpio.isEmpty()) limpio = null;
            if (limpio != null) car.put("marcha", limpio.toUpperCase(Locale.ROOT));
        }

        Object charging = getBydDeviceService(context, "charging.BYDAutoChargingDevice");
        Double pot = toDoubleOrNull(invokeNoArgMethod(charging, "getChargePower"));
        if (pot != null && pot > 0 && pot < 400) car.put("potenciaCargaKw", Math.round(pot * 10) / 10.0);
        Double rest = toDoubleOrNull(invokeNoArgMethod(charging, "getRemainChargingTime"));
        // Truncated rather than rounded, so 95.8 minutes becomes 95.
        if (rest != null && rest > 0 && rest < 6000) car.put("minutosParaCargar", (int) (double) rest);
        Double tbat = toDoubleOrNull(invokeNoArgMethod(charging, "getBatteryTemp"));
        if (tbat != null && tbat > -40 && tbat < 90) car.put("tempBateria", (int) Math.round(tbat));
        // enchufado is set only when a charging power in (0, 400) was accepted. Otherwise the key
        // is absent rather than false.
        if (car.get("potenciaCargaKw") != null) car.put("enchufado", true);

        Object tyre = getBydDeviceService(context, "tyre.BYDAutoTyreDevice");
        List<Double> presiones = new ArrayList<>();
        // Positions are read in the order left front, right front, left rear, right rear. An
        // unreadable or out-of-range value stays as null so each slot keeps its position. Values
        // are rounded to two decimals, so 2.456 becomes 2.46. The list is stored only when at
        // least one slot has a value.
        for (String m : Arrays.asList("getTyrePressureLeftFront", "getTyrePressureRightFront", "getTyrePressureLeftRear", "getTyrePressureRightRear")) {
            Double p = toDoubleOrNull(invokeNoArgMethod(tyre, m));
            presiones.add((p != null && p > 0.5 && p < 5.0) ? Math.round(p * 100) / 100.0 : null);
        }
        if (!presiones.isEmpty()) {
            boolean hay = false;
            for (Double p : presiones) if (p != null) { hay = true; break; }
            if (hay) car.put("presiones", presiones);
        }

        Object instr = getBydDeviceService(context, "instrument.BYDAutoInstrumentDevice");
        Double te = toDoubleOrNull(invokeNoArgMethod(instr, "getOutCarTemperature"));
        if (te != null && te > -40 && te < 70) car.put("tempExterior", (int) Math.round(te));

        // Both keys are always put, so the returned map always has at least these two entries.
        car.put("marca", "BYD");
        car.put("fuente", "byd");

        try {
            // Reads key/value rows from the car-status provider. The loop runs only when both
            // columns exist. The cursor is closed on both the normal and the exceptional path. An
            // exception is then logged by the outer catch, and the values already put stay in the
            // map.
            android.database.Cursor c = context.getContentResolver().query(android.net.Uri.parse("content://com.byd.carStatusProvider/car_status"), null, null, null, null);
            if (c != null) {
                try {
                    int ki = c.getColumnIndex("key");
                    int vi = c.getColumnIndex("value");
                    while (ki >= 0 && vi >= 0 && c.moveToNext()) {
                    String clave = c.getString(ki) != null ? c.getString(ki) : "";
                    String val = StringUtils.trim(c.getString(vi) != null ? c.getString(vi) : "").toString();
                    switch (clave) {
                        case "car_status_issue_num":
                            Number n = StringUtils.toIntOrNull(val);
                            if (n != null && n.intValue() >= 0) car.put("alertas", n.intValue());
                            break;
                        case "car_status_issue":
                            if (!StringUtils.isBlank(val)) car.put("alertasTexto", StringUtils.truncate(300, val));
                            break;
                        // Accepts 0 to 100000 km inclusive; the next case accepts 0 to 3650 days.
                        case "car_status_maintenance_mile":
                            Number km2 = StringUtils.toIntOrNull(val);
                            if (km2 != null && km2.intValue() >= 0 && km2.intValue() < 100001) car.put("serviceKm", km2.intValue());
                            break;
                        case "car_status_maintenance_time":
                            Number dias = StringUtils.toIntOrNull(val);
                            if (dias != null && dias.intValue() >= 0 && dias.intValue() < 3651) car.put("serviceDias", dias.intValue());
                            break;
                        // Splits on "#" and silently drops parts that don't parse as integers. The
                        // list is stored only when at least 3 values remain, and then only the
                        // last 40. For example, 50 values keep indices 10 to 49.
                        case "travel_points_elec":
                            List<String> partes = StringUtils.split(val, new String[]{"#"});
                            List<Integer> pts = new ArrayList<>();
                            for (String x : partes) {
                                Integer v = StringUtils.toIntOrNull(StringUtils.trim(x).toString());
                                if (v != null) pts.add(v);
                            }
                            if (pts.size() >= 3) {
                                // Solo los últimos 40 tramos.
                                int total = pts.size();
                                List<Integer> ultimos;
                                if (40 >= total) {
                                    ultimos = new ArrayList<>(pts);
                                } else {
                                    ultimos = new ArrayList<>(40);
                                    for (int i = total - 40; i < total; i++) ultimos.add(pts.get(i));
                                }
                                car.put("consumoTramos", ultimos);
                            }
                            break;
                    }
                    }
                } catch (Throwable t) {
                    c.close();
                    throw t;
                }
                c.close();
            }
        } catch (Throwable t) {
            Log.w("BydDatos", "car_status -> " + describeThrowable(t));
        }

        try {
            // Trims the "bluetooth_name" secure setting and keeps it only at 2 to 40 characters.
            // It is then lowercased and each space-separated word gets a capital first letter, so
            // "BYD ATTO 3" becomes "Byd Atto 3". Any failure is logged, and the key is left out.
            String nombre = android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            String mNombre = null;
            if (nombre != null) {
                String limpio = StringUtils.trim(nombre).toString();
                if (limpio.length() >= 2 && limpio.length() < 41) mNombre = limpio;
            }
            if (mNombre != null) {
                List<String> palabras = StringUtils.split(mNombre.toLowerCase(Locale.ROOT), new String[]{" "});
                String marca = palabras.stream().map(p -> p.isEmpty() ? p : p.substring(0, 1).toUpperCase(Locale.ROOT) + p.substring(1)).collect(Collectors.joining(" "));
                car.put("modelo", marca);
            }
        } catch (Throwable t) {
            Log.w("BydDatos", "modelo -> " + describeThrowable(t));
        }

        Log.i("BydDatos", "leido: " + car);
        // Copies only non-null values. Because the source is a HashMap, the order follows HashMap
        // iteration and not the order the keys were put.
        LinkedHashMap<String, Object> sinVacios = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : car.entrySet()) {
            if (e.getValue() != null) sinVacios.put(e.getKey(), e.getValue());
        }
        return sinVacios;
    }

    /**
     * getMethod finds public methods, including inherited ones. A missing method, or an exception
     * thrown by the call, is logged and returns null, the same as a null target.
     */
    public static Object invokeNoArgMethod(Object target, String name) {
        if (target == null) return null;
        try {
            Method m = target.getClass().getMethod(name);
            return m != null ? m.invoke(target) : null;
        } catch (Throwable t) {
            Log.w("BydDatos", name + " -> " + describeThrowable(t));
            return null;
        }
    }

    /**
     * Unwraps an InvocationTargetException so the log shows the exception the reflected method
     * actually threw. The result is "SimpleName: message", with an empty message when none is set,
     * for example "IllegalStateException: ".
     */
    public static String describeThrowable(Throwable t) {
        Throwable reporte = t;
        if (t instanceof InvocationTargetException) {
            InvocationTargetException ite = (InvocationTargetException) t;
            if (ite.getTargetException() != null) reporte = ite.getTargetException();
        }
        String tipo = reporte.getClass().getSimpleName();
        String mensaje = reporte.getMessage() == null ? "" : reporte.getMessage();
        return tipo + ": " + mensaje;
    }

    /**
     * Anything that is not a Number, including null and strings, gives null. NaN and values at or
     * below -9000 give null too, so -9999 is dropped while -39.5 is kept.
     */
    public static Double toDoubleOrNull(Object v) {
        if (!(v instanceof Number)) return null;
        double d = ((Number) v).doubleValue();
        if (Double.isNaN(d) || d <= -9000) return null;
        return d;
    }

    /**
     * Returns false when the "sem_wifi" service is absent. Otherwise it calls the first public
     * setWifiApEnabled that getMethods lists, filling boolean parameters with enabled, int
     * parameters with 0 and all others with null. getMethods has no fixed order, so with several
     * overloads the one tried may vary. A true result only means a call completed without
     * throwing.
     */
    public static boolean setSemWifiApEnabled(Context context, boolean enabled) {
        try {
            Object sem = context.getSystemService("sem_wifi");
            if (sem == null) return false;
            boolean intentado = false;
            for (Method m : sem.getClass().getMethods()) {
                if (!"setWifiApEnabled".equals(m.getName())) continue;
                intentado = true;
                Object[] args = new Object[m.getParameterTypes().length];
                for (int i = 0; i < args.length; i++) {
                    if (m.getParameterTypes()[i].equals(boolean.class)) args[i] = enabled;
                    else if (m.getParameterTypes()[i].equals(int.class)) args[i] = 0;
                    else args[i] = null;
                }
                Log.w("BtAuto", "sem: probando " + Arrays.toString(m.getParameterTypes()));
                m.invoke(sem, args);
                break;
            }
            if (!intentado) Log.w("BtAuto", "sem: no hay setWifiApEnabled");
            return intentado;
        } catch (Throwable t) {
            Throwable e = t.getCause() != null ? t.getCause() : t;
            Log.w("BtAuto", "semTether(" + enabled + ") no: " + e);
            return false;
        }
    }

    /**
     * Takes the first public startTethering or stopTethering whose first parameter is an int, and
     * passes 0 in that position. Boolean parameters get false. Parameters that can accept the
     * callback type get the object from allocateTetherCallback. Anything else gets null. It
     * returns true as soon as invoke returns, and returns false when there is no matching method
     * or anything throws.
     */
    public static boolean setConnectivityTethering(Context context, boolean enabled) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            String metodo = enabled ? "startTethering" : "stopTethering";
            Method m = null;
            for (Method c : cm.getClass().getMethods()) {
                if (metodo.equals(c.getName()) && c.getParameterTypes().length >= 1 && c.getParameterTypes()[0].equals(int.class)) {
                    m = c;
                    break;
                }
            }
            if (m == null) {
                Log.w("BtAuto", "tether: no existe " + metodo + " en este Android");
                return false;
            }
            Class<?> callbackClass = null;
            try {
                callbackClass = Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
            } catch (Throwable t) {
                // Si la interfaz no existe, el callback va como null.
            }
            Object[] args = new Object[m.getParameterTypes().length];
            args[0] = 0;
            for (int i = 1; i < args.length; i++) {
                if (m.getParameterTypes()[i].equals(boolean.class)) args[i] = false;
                else if (callbackClass != null && m.getParameterTypes()[i].isAssignableFrom(callbackClass)) args[i] = allocateTetherCallback();
                else args[i] = null;
            }
            m.invoke(cm, args);
            return true;
        } catch (Throwable t) {
            Throwable e = t.getCause();
            Log.w("BtAuto", "tether(" + enabled + ") no: " + t + " ← " + e);
            return false;
        }
    }

    /**
     * Works only on API 30 and later. To switch on, it builds a TetheringRequest with the int 0,
     * first through a public constructor and otherwise through Builder(0).build(). It then calls
     * startTethering with a new TaskExecutor(1) and a Proxy callback whose calls are handled by
     * TetherLogHandler. To switch off, it calls stopTethering(0). A true result means only that no
     * exception was thrown.
     */
    public static boolean setTetheringManagerEnabled(Context context, boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT < 30) return false;
            Object tm = context.getSystemService(android.net.TetheringManager.class);
            if (tm == null) {
                Log.w("BtAuto", "tetherManager: no hay servicio");
                return false;
            }
            if (enabled) {
                Class<?> requestClass = Class.forName("android.net.TetheringManager$TetheringRequest");
                Object request;
                try {
                    Constructor<?> ctor = requestClass.getConstructor(int.class);
                    request = ctor.newInstance(0);
                } catch (Throwable t) {
                    Class<?> builderClass = Class.forName("android.net.TetheringManager$TetheringRequest$Builder");
                    Object builder = builderClass.getConstructor(int.class).newInstance(0);
                    request = builder.getClass().getMethod("build").invoke(builder);
                }
                Class<?> callbackClass = Class.forName("android.net.TetheringManager$StartTetheringCallback");
                // Proxy.newProxyInstance accepts only interface types. If callbackClass isn't one,
                // it throws IllegalArgumentException, which the outer catch turns into false.
                Object callback = java.lang.reflect.Proxy.newProxyInstance(
                        context.getClassLoader(),
                        new Class[]{callbackClass},
                        new TetherLogHandler());
                Method m = tm.getClass().getMethod("startTethering", requestClass, Executor.class, callbackClass);
                m.invoke(tm, request, new executors.TaskExecutor(1), callback);
            } else {
                Method m = tm.getClass().getMethod("stopTethering", int.class);
                m.invoke(tm, 0);
            }
            return true;
        } catch (Throwable t) {
            Throwable e = t.getCause() != null ? t.getCause() : t;
            Log.w("BtAuto", "tetherManager(" + enabled + ") no: " + e);
            return false;
        }
    }

    /**
     * Never returns null: a missing or null token comes back as an empty string, which
     * startDataService treats as blank.
     */
    public static String getMapasToken(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        String token = prefs.getString("flutter.mapasToken", "");
        return token == null ? "" : token;
    }

    // Relanza una excepción comprobada sin declararla.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown without being declared. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", which tells the
        // compiler the branch ends there. Callers use it after Thread.sleep, so an
        // InterruptedException ends the wait instead of being swallowed.
        throw (T) thrown;
    }
}
