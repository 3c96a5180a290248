/*
 * Stand-in for the Flutter engine (host): the engine's messenger. Handlers the app registers answer
 * messages that dispatchFromDart delivers; messages the app sends go to the Dart-side handler
 * (the launcher or a test plays Dart), or are dropped when none is set.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private BinaryMessageHandler dartHandler;

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart == null) {
            dart = dartHandler;
        }
        if (dart != null) {
            dart.onMessage(message, callback == null ? reply -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Plays Dart: receives what the app sends on one channel (null clears it). */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Plays Dart: receives what the app sends on channels with no handler of their own. */
    public void setDartMessageHandler(BinaryMessageHandler handler) {
        dartHandler = handler;
    }

    /** Plays Dart: sends a message to the app's handler; a channel with no handler replies null. */
    public void dispatchFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
