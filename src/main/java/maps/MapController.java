/*
 * Owns one Registry that keeps MapTasks in registration order in a list, duplicates and nulls
 * included.
 */
package maps;

import java.util.ArrayList;
import java.util.List;

public class MapController {
    public final Registry registry = new Registry();

    /**
     * Keeps the registered tasks in order.
     */
    public static final class Registry {
        public final List<MapTask> tasks = new ArrayList<>();

        public void register(MapTask task) {
            tasks.add(task);
        }
    }
}
