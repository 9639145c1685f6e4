// Stand-in for the webview plugin's Android side (the plugin is not served): on attach it builds
// the registrar and creates a JavaScript channel when Dart's pigeon constructor asks for one.
package webview;

import channel.BinaryMessenger;
import collections.ListUtils;
import java.util.List;
import plugin.EnginePlugin;
import plugin.PluginBinding;
import registrar.InstanceRefs;

public final class InstanceManager implements EnginePlugin {
    static final String CONSTRUCTOR = "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.pigeon_defaultConstructor";

    public InstanceRefs registrar;

    @Override
    public void onAttached(PluginBinding binding) {
        BinaryMessenger messenger = binding.messenger;
        InstanceStore store = new InstanceStore();
        registrar = new InstanceRefs(store, messenger);
        // Dart sends [identifier, channel name] and gets [null] once the channel is held.
        messenger.setHandler(CONSTRUCTOR, (message, reply) -> {
            store.add(new ManagedChannel(this), ((Number) ((List<?>) message).get(0)).longValue());
            reply.reply(ListUtils.listOf((Object) null));
        });
    }

    @Override
    public void onDetached(PluginBinding binding) {
        binding.messenger.setHandler(CONSTRUCTOR, null);
    }
}
