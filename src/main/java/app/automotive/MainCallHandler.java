/*
 * Answers method-channel calls for the activity. Mode 0 hands out a pending link. Mode 1 covers
 * hotspot, settings, accessibility and Bluetooth checks. Mode 2 prepares a folder for update files
 * and installs them. Other modes report and read car data. Many branches swallow platform
 * exceptions and still reply, so a failed lookup gives false or an empty answer, and a failed
 * settings screen still gives TRUE. The probar, probarDescon and diagnostico calls move their work
 * to a new thread.
 */
package app.automotive;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.connection.MethodCall;
import app.dispatch.ActionRunnable;
import channel.MethodCallHandler;
import result.MapCallback;
import text.StringUtils;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import uy.electricos.mapas_electricos.AutoServicio;
import uy.electricos.mapas_electricos.HotspotAccesible;
import uy.electricos.mapas_electricos.MainActivity;

/**
 * Serves several method channels. mode picks which method names are understood, and any mode other
 * than 0, 1 or 2 gets the car-data set. Unknown names fall through to result.unhandled().
 */
public final class MainCallHandler implements MethodCallHandler {
	public final int	mode;
	public final MainActivity	activity;

	public MainCallHandler(final MainActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onMethodCall(final MethodCall call, final MapCallback result) {
		final int mode = this.mode;
		final MainActivity activity = this.activity;
		switch (mode) {
			case 0: {
				final String method = (String) call.method;
				if (method.equals("pendiente")) {
					// The link is replied and then cleared, so it is delivered once, and a second
					// "pendiente" call replies null.
					result.reply(activity.pendingLink);
					activity.pendingLink = null;
					return;
				} else {
					result.unhandled();
					return;
				}
			}
			case 1: {
				final String method = (String) call.method;
				switch (method) {
					case "puedeAuto": {
						boolean canAutomate = false;
						// Permission to modify system settings is enough. Otherwise the answer
						// falls back to whether the enabled accessibility services list contains
						// this package name, and any lookup error counts as false.
						if (!Settings.System.canWrite(activity)) {
							boolean serviceEnabled = false;
							try {
								final String services = Settings.Secure.getString(activity.getContentResolver(), "enabled_accessibility_services");
								final String enabled = services != null ? services : "";
								serviceEnabled = StringUtils.contains(enabled, activity.getPackageName(), false);
							} catch (final Throwable t) {
							}
							if (serviceEnabled) {
								canAutomate = true;
							}
						} else {
							canAutomate = true;
						}
						result.reply(canAutomate);
						return;
					}
					case "hotspot":
						try {
							activity.startActivity(HotspotHelper.getTetherSettingsIntent(activity));
						} catch (final Throwable t) {
						}
						// Replies TRUE even when the settings screen could not be opened, because
						// the catch discards the failure.
						result.reply(Boolean.TRUE);
						return;
					case "permiso":
						// Before API 31 BLUETOOTH_CONNECT is not a runtime permission, so the
						// answer is true there.
						result.reply(Build.VERSION.SDK_INT < 31 || (activity.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED));
						return;
					case "pedirAjustes":
						try {
							final Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
									Uri.parse("package:" + activity.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (final Throwable t) {
						}
						result.reply(Boolean.TRUE);
						return;
					case "accActiva": {
						boolean active = false;
						try {
							final String s0 = Settings.Secure.getString(activity.getContentResolver(), "enabled_accessibility_services");
							final String enabled = s0 != null ? s0 : "";
							active = StringUtils.contains(enabled, activity.getPackageName(), false);
						} catch (final Throwable t) {
						}
						result.reply(active);
						return;
					}
					case "pedirAccesibilidad":
						try {
							final Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (final Throwable t) {
						}
						result.reply(Boolean.TRUE);
						return;
					case "lista": {
						final JSONArray devices = new JSONArray();
						// Without the permission, with no adapter or with no bonded set, the reply
						// is "[]". An error during the loop keeps the entries already added.
						if (Build.VERSION.SDK_INT < 31 || activity.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
							try {
								final Object service = activity.getSystemService("bluetooth");
								final BluetoothAdapter adapter = ((BluetoothManager) service).getAdapter();
								Set set;
								if (adapter != null) {
									final Set bondedDevices = adapter.getBondedDevices();
									if (bondedDevices != null) {
										set = bondedDevices;
									} else {
										set = Collections.emptySet();
									}
								} else {
									set = Collections.emptySet();
								}
								final Iterator iterator = set.iterator();
								while (iterator.hasNext()) {
									final BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator.next();
									final JSONObject obj = new JSONObject().put("id", bluetoothDevice.getAddress());
									String x;
									// A device with no name is listed under its address, so id and
									// nombre are then the same string.
									if (bluetoothDevice.getName() != null) {
										x = bluetoothDevice.getName();
									} else {
										x = bluetoothDevice.getAddress();
									}
									devices.put(obj.put("nombre", x));
								}
							} catch (final Throwable t) {
							}
						}
						result.reply(devices.toString());
						return;
					}
					case "probar": {
						// The car name comes from the shared preferences file under the
						// "flutter."-prefixed key and falls back to "tu auto". The reply is sent
						// before the background thread finishes.
						final String string2 = activity.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.btAutoNombre", null);
						final String carName = string2 != null ? string2 : "tu auto";
						new Thread(new StringActionRunnable(activity, carName, 0)).start();
						result.reply(Boolean.TRUE);
						return;
					}
					case "probarDescon": {
						// Same as probar, but runnable number 1 disconnects the hotspot instead of
						// showing the notification.
						final String string3 = activity.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.btAutoNombre", null);
						final String carName = string3 != null ? string3 : "tu auto";
						new Thread(new StringActionRunnable(activity, carName, 1)).start();
						result.reply(Boolean.TRUE);
						return;
					}
					case "rutinas":
						try {
							activity.startActivity(HotspotHelper.getRoutineSettingsIntent(activity));
						} catch (final Throwable t) {
						}
						result.reply(Boolean.TRUE);
						return;
					case "apiMuerta":
						result.reply(Build.VERSION.SDK_INT >= 36);
						return;
					case "diagnostico":
						// The result is handed to the runnable, so no reply is sent from this
						// thread.
						new Thread(new ActionRunnable(activity, 1, result)).start();
						return;
					case "tieneHelper": {
						boolean ge = false;
						try {
							// touching the class fails when the accessibility helper is not available
							final int status = HotspotAccesible.status;
							ge = true;
						} catch (final Throwable ignored) {
						}
						result.reply(ge);
						return;
					}
					default:
						break;
				}
				result.unhandled();
				return;
			}
			case 2: {
				final String str3 = (String) call.method;
				if (str3.equals("carpeta")) {
					// The path is replied even when mkdirs returns false, for example when the
					// folder already exists.
					final File file = new File(activity.getCacheDir(), "actualizacion");
					file.mkdirs();
					final String absolutePath = file.getAbsolutePath();
					result.reply(absolutePath);
					return;
				} else {
					if (str3.equals("instalar")) {
						try {
							// A non-String argument throws ClassCastException, which is caught
							// here and replied as an "error: ..." string.
							final Object arguments = call.arguments;
							HotspotHelper.installApk(activity, (String) arguments);
							result.reply("ok");
							return;
						} catch (Exception ex) {
							result.reply("error: " + ex.getMessage());
							return;
						}
					}
					result.unhandled();
					return;
				}
			}
			default: {
				final String str4 = (String) call.method;
				final boolean b = activity.getPackageManager().hasSystemFeature("android.hardware.type.automotive");
				// BYD head units are recognised by the presence of their vendor statistics class
				boolean d = false;
				// The vendor class is probed only when the automotive feature is absent, so at
				// most one of b and d is true, and b picks the data source below.
				if (!b) {
					try {
						Class.forName("android.hardware.bydauto.statistic.BYDAutoStatisticDevice");
						d = true;
					} catch (Throwable ex) {}
				}
				final boolean e = b || d;
				switch (str4) {
					case "esAuto":
						result.reply(e);
						return;
					case "pedirPermisos":
						if (b) {
							// The two request codes, 4242 and 4243, keep the two permission sets
							// apart. The reply is e, not whether permission was granted.
							activity.requestPermissions(CarSnapshot.carPermissions, 4242);
						}
						if (d) {
							try {
								activity.requestPermissions(HotspotHelper.BYD_PERMISSIONS, 4243);
							} catch (Throwable ex) {}
						}
						result.reply(e);
						return;
					case "datos":
						if (!e) {
							result.reply(null);
							return;
						}
						try {
							// Automotive devices read through CarSnapshot and BYD units through
							// HotspotHelper. A throw becomes a map with one "error" key, holding
							// "no se pudo leer" when the exception has no message.
							result.reply(b ? CarSnapshot.readSnapshot(activity) : HotspotHelper.collectCarData(activity));
						} catch (Throwable ex) {
							final String message = ex.getMessage();
							final Map mapOf = Collections.singletonMap("error", message == null ? "no se pudo leer" : message);
							result.reply(mapOf);
						}
						return;
					case "servicio":
						// The service starts only when the device is a car and the argument equals
						// Boolean.TRUE. False, null, any other value, or a non-car device stops
						// AutoServicio instead.
						if (e && Objects.equals(call.arguments, Boolean.TRUE)) {
							HotspotHelper.startDataService(activity);
						} else {
							try {
								activity.stopService(new Intent(activity, AutoServicio.class));
							} catch (Throwable ex) {
							}
						}
						result.reply(Boolean.TRUE);
						return;
					default:
						break;
				}
				result.unhandled();
				return;
			}
		}
	}
}
