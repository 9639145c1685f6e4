package geo;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public final class LocationMapper {
    /** The position as Dart reads it: degrees, metres, metres per second and epoch milliseconds. */
    public static Map<String, Object> toMap(Location location) {
        Map<String, Object> map = new HashMap<>();
        map.put("lat", location.getLatitude());
        map.put("lon", location.getLongitude());
        map.put("precision", (double) location.getAccuracy());
        map.put("velocidad", (double) location.getSpeed());
        map.put("rumbo", (double) location.getBearing());
        map.put("hora", location.getTime());
        return map;
    }
}
