/*
 * Dispatcher that hands every task to an Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class eh0 extends TaskDispatcher {
    public final Executor executor;

    public eh0(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(ExecContext context, Runnable task) {
        executor.execute(task);
    }
}
