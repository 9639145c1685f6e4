// Stand-in for the Flutter engine's plugin binding (the engine is not served): the application
// context and the engine's messenger that a plugin is attached with.
package plugin;

import android.content.Context;

import channel.BinaryMessenger;

public final class PluginBinding {
    public final Context context;
    public final BinaryMessenger messenger;

    public PluginBinding(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }
}
