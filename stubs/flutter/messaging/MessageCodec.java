// Stand-in for the Flutter engine's message codec (the engine is not served). The in-memory
// messenger carries objects as they are, so the codec only names the format.
package messaging;

public interface MessageCodec {
}
