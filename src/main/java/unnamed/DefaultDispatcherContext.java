/*
 * The context that background scopes start from: it holds the default dispatcher and no job.
 */
package unnamed;

import java.util.Map;

public final class DefaultDispatcherContext extends ExecContext {
    public static final DefaultDispatcherContext INSTANCE = new DefaultDispatcherContext();

    private DefaultDispatcherContext() {
        super(Map.of(ContextKeys.DISPATCHER, DispatchersHolder.DEFAULT));
    }
}
