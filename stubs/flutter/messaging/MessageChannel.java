// Stand-in for the Flutter engine's message channel (the engine is not served).
package messaging;

import channel.BinaryMessenger;
import functions.Transform;

public final class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends a message to Dart; Dart's answer goes to reply. */
    public void send(Object message, Transform reply) {
        messenger.send(name, message, reply == null ? null : reply::apply);
    }
}
