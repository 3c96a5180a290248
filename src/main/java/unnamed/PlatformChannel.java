/*
 * A named method channel on a ChannelHost; setHandler registers the handler for its messages.
 */
package unnamed;

public final class PlatformChannel {
    public final ChannelHost host;
    public final String name;

    public PlatformChannel(ChannelHost host, String name, MethodCodecs codec) {
        this.host = host;
        this.name = name;
    }

    public void setHandler(ChannelHandler handler) {
        host.messenger.setMessageHandler(name, handler);
    }
}
