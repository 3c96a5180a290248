/*
 * Sends one player's events to the Dart side as method calls on the plug-in's channel: the
 * event's name is the method, with the player id, and for errors the error's type as code and
 * its message. Events after the plug-in has left its channel are dropped.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventSink {
    public final VideoPlayerPlugin plugin;
    public final int playerId;

    public EventSink(VideoPlayerPlugin plugin, int playerId) {
        this.plugin = plugin;
        this.playerId = playerId;
    }

    public final void send(String event, String code, String message) {
        PluginChannel channel = plugin.channel;
        if (channel == null) {
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("playerId", playerId);
        arguments.put("code", code);
        arguments.put("message", message);
        channel.messenger.send(channel.name, StandardCodec.encodeMethodCall(event, arguments));
    }
}
