/*
 * The shared default dispatcher, running tasks on the common worker pool.
 */
package unnamed;

import java.util.concurrent.ForkJoinPool;

public abstract class DispatchersHolder {
    public static final ExecutorDispatcher DEFAULT = new ExecutorDispatcher(ForkJoinPool.commonPool());
}
