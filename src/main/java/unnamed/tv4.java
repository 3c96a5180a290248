/*
 * Builds a ScopedChannel whose scope combines ScopeHolder.INSTANCE with a fresh job from
 * JobFactory. Bits of i select defaults: 2 sets channelFactory to null, and 4 replaces
 * scopeInitializer with MultiFunction.CONTEXT_CHECK. For example, i = 6 applies both.
 */
package unnamed;

public abstract class tv4 {
    public static ScopedChannel create(String str, ChannelFactory channelFactory, ScopeInitializer scopeInitializer, int i) {
        if ((i & 2) != 0) {
            channelFactory = null;
        }
        CallbackFunction initializer = scopeInitializer;
        if ((i & 4) != 0) {
            initializer = MultiFunction.CONTEXT_CHECK;
        }
        eh0 dispatcher = DispatchersHolder.DEFAULT;
        ScopeHolder scopeHolder = ScopeHolder.INSTANCE;
        b73 job = JobFactory.create();
        return new ScopedChannel(str, channelFactory, initializer, ScopeFactory.create(ScopeOps.withJob(scopeHolder, job)));
    }
}
