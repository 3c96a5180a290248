/*
 * Tasks waiting on one thread's event loop, run in the order they were added.
 */
package unnamed;

import java.util.ArrayDeque;

public final class TaskQueue extends ArrayDeque<Runnable> {
}
