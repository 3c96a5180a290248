/*
 * The engine side that platform channels are registered on: its binary messenger.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public final class ChannelHost {
    public final BinaryMessenger messenger;

    public ChannelHost(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
