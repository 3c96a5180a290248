/*
 * The context that background scopes start from: it holds the default dispatcher and no job.
 */
package unnamed;

import java.util.Map;

public final class ScopeHolder extends ExecContext {
    public static final ScopeHolder INSTANCE = new ScopeHolder();

    private ScopeHolder() {
        super(Map.of(ContextKeys.DISPATCHER, DispatchersHolder.DEFAULT));
    }
}
