/*
 * Receives a Location through its single method, onPosition().
 */
package position;

import android.location.Location;

public interface PositionListener {
    void onPosition(Location location);
}
