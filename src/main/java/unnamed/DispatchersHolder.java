/*
 * The shared default dispatcher, running tasks on the common worker pool.
 */
package unnamed;

import java.util.concurrent.ForkJoinPool;

public abstract class DispatchersHolder {
    public static final eh0 DEFAULT = new eh0(ForkJoinPool.commonPool());
}
