/*
 * Reads one snapshot of vehicle state through the platform Car API and returns it as a map with
 * Spanish keys. readSnapshot connects to the car service, gets the property manager and reads
 * battery, range, speed, gear, charge port, parking brake, outside temperature, make and model.
 * Each read is guarded so that a property that is unsupported or not allowed becomes null;
 * readFloatProperty holds the float case. Nulls are dropped before returning, and the connection
 * is closed on every path after it is opened.
 */
package app.automotive;

import android.car.Car;
import android.car.VehiclePropertyIds;
import android.car.hardware.CarPropertyValue;
import android.car.hardware.property.CarPropertyManager;
import android.content.Context;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class CarSnapshot {
    /**
     * Names of the car permissions that cover these property groups.
     */
    public static final String[] carPermissions = {"android.car.permission.CAR_ENERGY", "android.car.permission.CAR_SPEED", "android.car.permission.CAR_INFO", "android.car.permission.CAR_POWERTRAIN", "android.car.permission.CAR_ENERGY_PORTS", "android.car.permission.CAR_EXTERIOR_ENVIRONMENT"};

    public static Map readSnapshot(Context context) {
        Car createCar = Car.createCar(context);
        // Without a car service the caller gets a single "error" entry instead of readings.
        if (createCar == null) {
            Map singletonMap = Collections.singletonMap("error", "sin servicio de auto");
            return singletonMap;
        }
        try {
            Object carManager = createCar.getCarManager("property");
            CarPropertyManager carPropertyManager = (CarPropertyManager) carManager;
            HashMap hashMap = new HashMap();
            Float charge = readFloatProperty(carPropertyManager, VehiclePropertyIds.EV_BATTERY_LEVEL);
            Float capacity = readFloatProperty(carPropertyManager, VehiclePropertyIds.INFO_EV_BATTERY_CAPACITY);
            if (charge != null) {
                if (capacity != null) {
                    if (capacity.floatValue() > 0.0f) {
                        // Charge as a percentage of capacity, e.g. 30000 over 60000 gives 50. The
                        // capacity > 0 check prevents a division by zero.
                        hashMap.put("bateria", Integer.valueOf(Math.round((charge.floatValue() * 100) / capacity.floatValue())));
                    }
                }
            }
            Float range = readFloatProperty(carPropertyManager, VehiclePropertyIds.RANGE_REMAINING);
            // Range is read in metres, e.g. 123456 m is rounded to 123 km.
            hashMap.put("autonomiaKm", range != null ? Integer.valueOf(Math.round(range.floatValue() / 1000)) : null);
            Float speed = readFloatProperty(carPropertyManager, VehiclePropertyIds.PERF_VEHICLE_SPEED);
            // Speed is in m/s, e.g. 13.9 × 3.6 = 50.04 is rounded to 50 km/h.
            hashMap.put("velocidadKmh", speed != null ? Integer.valueOf(Math.round(speed.floatValue() * 3.6f)) : null);
            Integer gear;
            try {
                // Area 0 is the global area. The raw gear value is stored without mapping.
                gear = Integer.valueOf(carPropertyManager.getIntProperty(VehiclePropertyIds.GEAR_SELECTION, 0));
            } catch (Exception e) {
                gear = null;
            }
            hashMap.put("marcha", gear);
            Boolean pluggedIn;
            try {
                pluggedIn = carPropertyManager.getBooleanProperty(VehiclePropertyIds.EV_CHARGE_PORT_CONNECTED, 0);
            } catch (Exception e) {
                pluggedIn = null;
            }
            hashMap.put("enchufado", pluggedIn);
            Boolean parkingBrake;
            try {
                parkingBrake = carPropertyManager.getBooleanProperty(VehiclePropertyIds.PARKING_BRAKE_ON, 0);
            } catch (Exception e) {
                parkingBrake = null;
            }
            hashMap.put("frenoMano", parkingBrake);
            Float outsideTemperature = readFloatProperty(carPropertyManager, VehiclePropertyIds.ENV_OUTSIDE_TEMPERATURE);
            // Rounded to whole degrees.
            hashMap.put("tempExterior", outsideTemperature != null ? Integer.valueOf(Math.round(outsideTemperature.floatValue())) : null);
            String brand = null;
            try {
                CarPropertyValue carPropertyValue = carPropertyManager.getProperty(String.class, VehiclePropertyIds.INFO_MAKE, 0);
                if (carPropertyValue != null) {
                    brand = (String) carPropertyValue.getValue();
                }
            } catch (Exception e) {
            }
            hashMap.put("marca", brand);
            String str = null;
            try {
                CarPropertyValue carPropertyValue = carPropertyManager.getProperty(String.class, VehiclePropertyIds.INFO_MODEL, 0);
                if (carPropertyValue != null) {
                    str = (String) carPropertyValue.getValue();
                }
            } catch (Exception e) {
            }
            hashMap.put("modelo", str);
            // Only readings that were actually available are returned
            AbstractMap linkedHashMap = new LinkedHashMap();
            // Entries come out in HashMap iteration order, not in the order they were put.
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                if (entry.getValue() != null) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            return linkedHashMap;
        } finally {
            // Runs on success and on exceptions alike, so the connection is always released.
            createCar.disconnect();
        }
    }

    /**
     * Any exception, such as an unavailable property or a missing permission, becomes null so that
     * one failed read does not abort the snapshot.
     */
    public static final Float readFloatProperty(CarPropertyManager carPropertyManager, int i) {
        try {
            return Float.valueOf(carPropertyManager.getFloatProperty(i, 0));
        } catch (Exception unused) {
            return null;
        }
    }
}
