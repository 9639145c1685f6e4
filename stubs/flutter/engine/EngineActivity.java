// Stand-in for the Flutter engine's activity (the engine is not served): it builds the in-memory
// engine, lets the app register its channels, and attaches and detaches plugins.
package engine;

import android.app.Activity;
import android.os.Bundle;

import channel.BinaryMessenger;
import java.util.ArrayList;
import java.util.List;
import plugin.EnginePlugin;
import plugin.PluginBinding;

public abstract class EngineActivity extends Activity {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final List<EnginePlugin> plugins = new ArrayList<>();
    private PluginBinding binding;

    /** Registers the app's own channels and plugins on the new engine. */
    public abstract void configureEngine(BinaryMessenger messenger);

    public void attachPlugin(EnginePlugin plugin) {
        plugins.add(plugin);
        plugin.onAttached(binding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new PluginBinding(getApplicationContext(), messenger);
        configureEngine(messenger);
    }

    @Override
    protected void onDestroy() {
        for (EnginePlugin plugin : plugins) plugin.onDetached(binding);
        plugins.clear();
        super.onDestroy();
    }
}
