/*
 * Keeps a chain of TaskQueueCore segments behind one atomically swapped reference, so adds,
 * removals and close can run from many threads without locks. Each operation reads the current
 * core and tries the action on it. When the core reports that it can no longer serve the request,
 * the operation installs core.next() with a compare-and-set and retries on the new core. All three
 * methods retry the same way: the inner loop spins until this thread's swap succeeds or another
 * thread has already moved the reference on. size() reads the current core's packed state word and
 * changes nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeTaskQueue {
    public static final AtomicReferenceFieldUpdater coreUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur$volatile");
    private volatile Object _cur$volatile = new TaskQueueCore(8, false);

    public final boolean addTask(Runnable runnable) {
        while (true) {
            TaskQueueCore core = (TaskQueueCore) coreUpdater.get(this);
            // addLast codes as used here: 0 means stored, 1 means this core must be replaced by
            // its successor before retrying, and 2 means refused, so the task is not queued and
            // false is returned. Any other code retries.
            int result = core.addLast(runnable);
            if (result == 0) {
                return true;
            }
            if (result == 1) {
                TaskQueueCore next = core.next();
                // Stops once the swap succeeds or the field no longer holds core, so a thread that
                // lost the race never overwrites a newer core.
                while (!coreUpdater.compareAndSet(this, core, next) && coreUpdater.get(this) == core) {
                }
            } else if (result == 2) {
                return false;
            }
        }
    }

    public final void close() {
        while (true) {
            TaskQueueCore core = (TaskQueueCore) coreUpdater.get(this);
            // A false result means this core had to be replaced first, and the loop then closes
            // the successor.
            if (core.close()) {
                return;
            }
            TaskQueueCore next = core.next();
            while (!coreUpdater.compareAndSet(this, core, next) && coreUpdater.get(this) == core) {
            }
        }
    }

    public final int size() {
        TaskQueueCore core = (TaskQueueCore) coreUpdater.get(this);
        core.getClass();
        long state = TaskQueueCore.stateUpdater.get(core);
        // The head index is the low 30 bits and the tail index is bits 30 to 59. The masked
        // difference handles wraparound: head 1073741820 and tail 2 give (2 - 1073741820) &
        // 1073741823 = 6.
        return TaskQueueCore.INDEX_MASK & ((int) ((state & 1152921503533105152L) >> 30) - (int) (TaskQueueCore.INDEX_MASK & state));
    }

    public final Object removeFirst() {
        while (true) {
            TaskQueueCore core = (TaskQueueCore) coreUpdater.get(this);
            Object element = core.removeFirstOrNull();
            // REMOVE_FROZEN is a sentinel and is never returned to callers. Any other value is
            // returned, including null from an empty core.
            if (element != TaskQueueCore.REMOVE_FROZEN) {
                return element;
            }
            TaskQueueCore next = core.next();
            while (!coreUpdater.compareAndSet(this, core, next) && coreUpdater.get(this) == core) {
            }
        }
    }
}
