/*
 * A named method channel on a messenger. setHandler installs a MethodHandler: each incoming
 * message is decoded with the standard message codec (StandardCodec) into a MethodCallData, and
 * the handler's answer goes back as an encoded reply. A handler that throws answers with an
 * "error" reply. setHandler(null) removes the channel's handler.
 */
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

public class PluginChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public PluginChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public final void setHandler(MethodHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            ChannelReply result = new ChannelReply(reply);
            try {
                handler.onMethodCall(StandardCodec.decodeMethodCall(message), result);
            } catch (RuntimeException e) {
                Log.e("PluginChannel", "Failed to handle method call on " + name, e);
                result.error("error", e.getMessage(), null);
            }
        });
    }

    /** Sends the handler's answer back through the messenger's reply. */
    public static class ChannelReply implements MethodReply {
        public final BinaryMessenger.BinaryReply reply;

        public ChannelReply(BinaryMessenger.BinaryReply reply) {
            this.reply = reply;
        }

        @Override
        public void success(Object result) {
            reply.reply(StandardCodec.encodeSuccess(result));
        }

        @Override
        public void error(String code, String message, Object details) {
            reply.reply(StandardCodec.encodeError(code, message, details));
        }

        @Override
        public void notImplemented() {
            reply.reply(null);
        }
    }
}
