// Stand-in for the webview plugin's registrar (the plugin is not served): the instance store,
// the engine's messenger and the pigeon codec that the plugin's channels share.
package registrar;

import messaging.MessageCodec;

public final class InstanceRefs {
    private static final MessageCodec CODEC = new MessageCodec() {};

    public final Object store;
    public final Object messenger;

    public InstanceRefs(Object store, Object messenger) {
        this.store = store;
        this.messenger = messenger;
    }

    public MessageCodec codec() {
        return CODEC;
    }
}
