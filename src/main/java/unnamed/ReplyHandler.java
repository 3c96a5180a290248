/*
 * Reads Dart's reply to a web view client callback (kinds 25 and 26) into its outcome: no reply
 * is a channel error, a list of code, message and details is Dart's error, anything else success.
 */
package unnamed;

import java.util.List;

public final class ReplyHandler implements MessageChannel.Reply {
    public final ResultCallback callback;

    public ReplyHandler(ResultCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            callback.onResult(new ChannelError("channel-error", "Unable to establish connection on channel.", ""));
        } else if (((List<?>) reply).size() > 1) {
            List<?> error = (List<?>) reply;
            callback.onResult(new ChannelError((String) error.get(0), (String) error.get(1), error.size() > 2 ? error.get(2) : ""));
        } else {
            callback.onResult(null);
        }
    }
}
