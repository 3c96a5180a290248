/*
 * Settings of a named store (the name is not kept): its corruption handler (may be null), the initializer that supplies
 * its migrations, and the scope its work runs in.
 */
package unnamed;

public final class ScopedChannel {
    public final ChannelFactory channelFactory;
    public final CallbackFunction initializer;
    public final ExecContext scope;

    public ScopedChannel(String name, ChannelFactory channelFactory, CallbackFunction initializer, ExecContext scope) {
        this.channelFactory = channelFactory;
        this.initializer = initializer;
        this.scope = scope;
    }
}
