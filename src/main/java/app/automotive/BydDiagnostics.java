/*
 * Builds a JSON diagnostic report about the vehicle's vendor services. The report holds the build
 * identity, the protection level and grant state of each BYDAUTO_<group>_GET permission, and the
 * result of calling every listed getter on every listed device class. buildDiagnostics drives the
 * work: each device instance is obtained through ReflectiveCall under a 3 s limit, then each
 * getter under a 2 s limit, both via runWithTimeout on the shared cached executor. describeError
 * reduces each failure to short text, and that text is sorted into ok, denied, missing or plain
 * error. The permission groups and the device map are separate lists, so ENERGY has a permission
 * row but no device.
 */
package app.automotive;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import base.KeyValue;
import collections.ArrayUtils;
import collections.JoinUtils;
import collections.ListUtils;
import collections.MapUtils;
import common.Lists;
import functions.Producer;
import text.StringUtils;

public abstract class BydDiagnostics {
    /**
     * Group suffixes used only to build permission names, in this order.
     */
    public static final List groupNames;
    /**
     * Keys are class names relative to android.hardware.bydauto; values are the no-argument
     * getters tried on each instance. A LinkedHashMap keeps the devices in the order they are put.
     */
    public static final LinkedHashMap devicesByGroup;
    /**
     * Cached pool: every timed call runs on a reused or new thread. A cancelled call that ignores
     * interrupts keeps its thread busy.
     */
    public static final ExecutorService executor;

    static {
        KeyValue[] devices = new KeyValue[11];
        devices[0] = new KeyValue("ota.BYDAutoOtaDevice", ListUtils.listOf(new String[]{"getBatteryPowerVoltage", "getBatteryVoltage"}));
        devices[1] = new KeyValue("charging.BYDAutoChargingDevice", ListUtils.listOf(new String[]{"getBatteryManagementDeviceState", "getCapState", "getChargeStopCapacityState", "getChargeStopSupportConfig", "getChargeStopSwitchState", "getChargerState", "getChargingCapacity", "getChargingGunState", "getChargingMode", "getChargingRestTime", "getSmartChargingState", "getChargePower", "getRemainChargingTime", "getBatteryTemp"}));
        devices[2] = new KeyValue("power.BYDAutoPowerDevice", Lists.single("getBatteryRemainPowerEV"));
        devices[3] = new KeyValue("statistic.BYDAutoStatisticDevice", ListUtils.listOf(new String[]{"getEVMileageValue", "getElecPercentageValue", "getTotalElecConValue", "getTotalMileageValue", "getElecDrivingRangeValue", "getEVRemainingBatteryPower"}));
        devices[4] = new KeyValue("ac.BYDAutoAcDevice", Lists.single("getTemperatureUnit"));
        devices[5] = new KeyValue("instrument.BYDAutoInstrumentDevice", ListUtils.listOf(new String[]{"getLast50KmPowerConsume", "getOutCarTemperature"}));
        devices[6] = new KeyValue("speed.BYDAutoSpeedDevice", Lists.single("getCurrentSpeed"));
        devices[7] = new KeyValue("gearbox.BYDAutoGearboxDevice", ListUtils.listOf(new String[]{"getGearboxAutoModeType", "getGearboxCode"}));
        devices[8] = new KeyValue("bodywork.BYDAutoBodyworkDevice", ListUtils.listOf(new String[]{"getAutoSystemState", "getBatteryCapacity", "getBatteryPowerValue", "getBatteryVoltageLevel", "getPowerLevel"}));
        devices[9] = new KeyValue("sensor.BYDAutoSensorDevice", Lists.single("getTemperatureSensorValue"));
        devices[10] = new KeyValue("tyre.BYDAutoTyreDevice", ListUtils.listOf(new String[]{"getTyrePressureLeftFront", "getTyrePressureRightFront", "getTyrePressureLeftRear", "getTyrePressureRightRear"}));
        LinkedHashMap map = new LinkedHashMap(MapUtils.capacityFor(11));
        // Copies the pairs into the map; a repeated key would overwrite the earlier list.
        for (int i = 0; i < 11; i++) {
            KeyValue device = devices[i];
            map.put(device.key, device.value);
        }
        devicesByGroup = map;
        groupNames = ListUtils.listOf(new String[]{"ENERGY", "SPEED", "INSTRUMENT", "CHARGING", "GEARBOX", "TYRE", "STATISTIC", "BODYWORK", "AC", "OTA", "POWER", "SENSOR"});
        executor = Executors.newCachedThreadPool();
    }

    // Runs the call on the executor and rethrows its own failure, or fails after the timeout
    public static Object runWithTimeout(long timeoutMs, Producer producer) {
        try {
            Callable callable = () -> {
                return producer.produce();
            };
            // The caller waits here while the work runs on a pool thread, which is what makes a
            // time limit possible.
            Future submit = executor.submit(callable);
            try {
                return submit.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (TimeoutException unused) {
                // Interrupts the worker so an abandoned call can stop, then reports e.g. 3000 ms
                // as "no contestó en 3 s".
                submit.cancel(true);
                StringBuilder sb = new StringBuilder("no contestó en ");
                // Integer division: 2000 ms gives "2", 500 ms would give "0".
                sb.append(timeoutMs / 1000);
                sb.append(" s");
                throw new IllegalStateException(sb.toString());
            } catch (ExecutionException e) {
                // Unwrapping lets callers test the real cause, such as ClassNotFoundException,
                // with instanceof.
                Throwable cause = e.getCause();
                if (cause == null) {
                    cause = e;
                }
                throw cause;
            }
        } catch (Throwable th) {
            // Rethrows the original throwable unwrapped, even if it is checked.
            throw sneakyThrow(th);
        }
    }

    public static JSONObject buildDiagnostics(Context context) throws JSONException {
        String flags;
        String grantedSuffix;
        Log.i("Diagnostico", "empieza");
        // Build fields come from android.os.Build.
        JSONObject root = new JSONObject().put("firmware", Build.DISPLAY).put("modelo", Build.MODEL).put("android", Build.VERSION.RELEASE);
        JSONObject permissions = new JSONObject();
        Iterator it = groupNames.iterator();
        while (true) {
            // Reset before each group so one group's grant never carries into the next.
            boolean granted = false;
            if (!it.hasNext()) {
                break;
            }
            String group = (String) it.next();
            // For example "SPEED" becomes "android.permission.BYDAUTO_SPEED_GET".
            String permission = "android.permission.BYDAUTO_" + group + "_GET";
            String message = "error";
            try {
                PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo(permission, 0);
                // Keeps only the base protection level; flag bits are read separately below.
                int base = permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
                String level = base != PermissionInfo.PROTECTION_NORMAL ? base != PermissionInfo.PROTECTION_DANGEROUS
                        ? base != PermissionInfo.PROTECTION_SIGNATURE ? "otro(" + base + ')' : "signature" : "dangerous" : "normal";
                ArrayList arrayList = new ArrayList();
                if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_FLAG_DEVELOPMENT) != 0) {
                    arrayList.add("development");
                }
                if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_FLAG_PRIVILEGED) != 0) {
                    arrayList.add("privileged");
                }
                // The grant is only checked once the permission is known to exist.
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                if (!arrayList.isEmpty()) {
                    // The flags are joined with "+" and get a leading "+".
                    flags = "+" + JoinUtils.join(arrayList, "+", null, null, null, 62);
                } else {
                    flags = "";
                }
                StringBuilder sb = new StringBuilder();
                sb.append(level);
                sb.append(flags);
                if (granted) {
                    grantedSuffix = " · CONCEDIDO";
                } else {
                    grantedSuffix = "";
                }
                sb.append(grantedSuffix);
                // For example a signature-level privileged permission that is held gives
                // "signature+privileged · CONCEDIDO".
                message = sb.toString();
            } catch (PackageManager.NameNotFoundException unused) {
                // The permission is not defined on this device.
                message = "no existe";
            } catch (Throwable th) {
                message = "error";
            }
            permissions.put(group, message);
        }
        root.put("permisos", permissions);
        JSONObject readingsByDevice = new JSONObject();
        int okCount = 0;
        int deniedCount = 0;
        int missingCount = 0;
        for (Map.Entry entry : (Set<Map.Entry>) devicesByGroup.entrySet()) {
            String deviceClass = (String) entry.getKey();
            List methods = (List) entry.getValue();
            JSONObject readings = new JSONObject();
            Log.i("Diagnostico", "grupo ".concat(deviceClass));
            Object device = null;
            try {
                // ReflectiveCall with a Context calls the class's static getInstance(Context).
                // Failure leaves device null and puts one note under "_".
                device = runWithTimeout(3000L, new ReflectiveCall(context, deviceClass));
            } catch (Throwable th) {
                // A missing class counts every getter of that group as missing, e.g. 14 for the
                // charging device. Other failures, including a timeout, are noted but not counted.
                if (th instanceof ClassNotFoundException) {
                    readings.put("_", "falta: clase");
                    missingCount += methods.size();
                } else {
                    readings.put("_", "error getInstance: " + describeError(th));
                }
            }
            // No getters are tried without an instance, so that device's readings hold only the
            // "_" note, or nothing if getInstance returned null.
            if (device != null) {
                Iterator methodIterator = methods.iterator();
                while (methodIterator.hasNext()) {
                    String methodName = (String) methodIterator.next();
                    try {
                        ReflectiveCall reflectiveCall = new ReflectiveCall(device, methodName);
                        // Each getter has 2 s; a timeout ends up as an "error:" reading.
                        Object value = runWithTimeout(2000L, reflectiveCall);
                        okCount++;
                        // double[] and int[] go through ArrayUtils so their contents show instead
                        // of an array identity string. The text is then passed through
                        // StringUtils.truncate with 40.
                        String reading = "ok: ".concat(StringUtils.truncate(40, value instanceof double[] ? ArrayUtils.doublesToString((double[]) value) : value instanceof int[] ? ArrayUtils.intsToString((int[]) value) : String.valueOf(value)));
                        readings.put(methodName, reading);
                    } catch (Throwable th) {
                        // Thrown by getMethod when the instance has no public getter of that name.
                        if (th instanceof NoSuchMethodException) {
                            missingCount++;
                            readings.put(methodName, "falta");
                        } else {
                            // Exceptions thrown inside the getter arrive wrapped in
                            // InvocationTargetException; describeError unwraps them first.
                            String describeError = describeError(th);
                            // Denial is tested before the NoSuchMethod check, so text that matches
                            // both counts as denied.
                            if (!StringUtils.contains(describeError, "Security", true) && !StringUtils.contains(describeError, "permission", true)) {
                                if (StringUtils.contains(describeError, "NoSuchMethod", false)) {
                                    missingCount++;
                                    readings.put(methodName, "bloqueado por Android");
                                } else {
                                    readings.put(methodName, "error: ".concat(describeError));
                                }
                            } else {
                                deniedCount++;
                                readings.put(methodName, "denegado");
                            }
                        }
                    }
                }
            }
            // For example "charging.BYDAutoChargingDevice" becomes "ChargingDevice", then dropping
            // the 6 characters of "Device" leaves "Charging".
            String shortName = StringUtils.substringAfter(deviceClass, "BYDAuto");
            readingsByDevice.put(shortName.endsWith("Device") ? shortName.substring(0, shortName.length() - 6) : shortName, readings);
        }
        // The missing count includes the "bloqueado" cases; plain errors and getInstance failures
        // other than a missing class appear in no total.
        root.put("lecturas", readingsByDevice).put("resumen", "ok " + okCount + " · denegado " + deniedCount + " · falta/bloqueado " + missingCount);
        Log.i("Diagnostico", "termina: ok " + okCount + " denegado " + deniedCount + " falta " + missingCount);
        return root;
    }

    // Unwraps reflection failures and returns a shortened "Type: message" text
    public static String describeError(Throwable th) {
        Throwable targetException;
        // Reflection wraps the getter's own exception, so the inner one is reported instead.
        if ((th instanceof InvocationTargetException) && (targetException = ((InvocationTargetException) th).getTargetException()) != null) {
            th = targetException;
        }
        String message = th.getMessage();
        if (message == null) {
            message = "";
        }
        // For example "SecurityException: " plus its message, passed through StringUtils.truncate
        // with 90. A null message leaves only the type and ": ".
        return StringUtils.truncate(90, th.getClass().getSimpleName() + ": " + message);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the throwable leaves as-is; the declared
        // return type only lets callers write "throw".
        throw (T) thrown;
    }
}
