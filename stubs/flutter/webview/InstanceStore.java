// Stand-in for the webview plugin's instance store (the plugin is not served): the native
// objects that Dart created, by Dart's identifier.
package webview;

import java.util.HashMap;
import java.util.Map;

public final class InstanceStore {
    private final Map<Long, Object> instances = new HashMap<>();

    public void add(Object instance, long identifier) {
        instances.put(identifier, instance);
    }

    public Object get(long identifier) {
        return instances.get(identifier);
    }

    public boolean contains(Object instance) {
        return instances.containsValue(instance);
    }
}
