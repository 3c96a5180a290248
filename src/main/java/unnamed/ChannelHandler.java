/*
 * Handler of a platform channel registered for an owner. The owner implements no method of the
 * channel, so every call is answered with an empty reply, which the engine reads as not
 * implemented.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;

public final class ChannelHandler implements BinaryMessenger.BinaryMessageHandler {
    public ChannelHandler(Object owner, int kind) {
    }

    @Override
    public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        reply.reply(null);
    }
}
