/*
 * Dispatcher that hands every task to an Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorDispatcher extends TaskDispatcher {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(ExecContext context, Runnable task) {
        executor.execute(task);
    }
}
