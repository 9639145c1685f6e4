package providers;

import fn.Action;

/**
 * Lazy holder of the screen's NavigationManager: the first get() runs the action (AutoTaskRunner
 * kind 2, which registers the navigation callback) and every later get() gives the same result,
 * null included.
 */
public final class NavigationManagerHolder {
    private Action initializer;
    private Object value;

    public NavigationManagerHolder(Action initializer) {
        this.initializer = initializer;
    }

    public Object get() {
        if (initializer != null) {
            value = initializer.run();
            initializer = null;
        }
        return value;
    }
}
