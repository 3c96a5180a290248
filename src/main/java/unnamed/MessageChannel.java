/*
 * A named channel on the engine's messenger that carries single messages, encoded with its codec.
 * setMessageHandler installs a handler for the messages Dart sends (null removes it) and encodes
 * the handler's reply; send hands a message to Dart and decodes its reply. The task queue argument
 * is accepted and unused: the messenger runs handlers on the thread that delivers the message.
 */
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executor;

public class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public final void setMessageHandler(MessageHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                handler.onMessage(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value)));
            } catch (RuntimeException e) {
                // A failed handler still answers, with an empty reply.
                Log.e("MessageChannel", "Failed to handle message on " + name, e);
                reply.reply(null);
            }
        });
    }

    public final void send(Object message, Reply callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : bytes -> callback.reply(codec.decodeMessage(bytes)));
    }

    /** Handles one decoded message and answers it through reply. */
    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    /** Receives the decoded answer to one message. */
    public interface Reply {
        void reply(Object reply);
    }

    /** Sends each entry of entries on executor (CallbackRunnable id 7); target gets the replies. */
    public final void sendEntries(Map<?, ?> entries, MessageTarget target, Executor executor) {
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
            executor.execute(new CallbackRunnable(this, target, entry, 7));
        }
    }

    /** Sends one entry as the list [key, value] and hands the reply to target with the key. */
    public final void handleEntry(MessageTarget target, Map.Entry entry) {
        send(Arrays.asList(entry.getKey(), entry.getValue()), reply -> target.onReply(entry.getKey(), reply));
    }
}
