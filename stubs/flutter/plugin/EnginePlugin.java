// Stand-in for the Flutter engine's plugin interface (the engine is not served).
package plugin;

public interface EnginePlugin {
    void onAttached(PluginBinding binding);

    void onDetached(PluginBinding binding);
}
