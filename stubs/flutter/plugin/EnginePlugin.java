// Stand-in for the Flutter engine's plugin interface (the engine is not served).
package plugin;

import io.flutter.view.l_2;

public interface EnginePlugin {
    void onAttached(l_2 binding);

    void onDetached(l_2 binding);
}
