/*
 * A thread's event loop for tasks resumed inline. useCount counts nested inline runs in units of
 * 4294967296 (plain uses count 1); while one is running, further resumes wait in pendingQueue and
 * processNextQueued runs them one at a time.
 */
package unnamed;

public final class LocalEventLoop {
    public long useCount;
    public TaskQueue pendingQueue;

    private static long delta(boolean unconfined) {
        return unconfined ? 4294967296L : 1L;
    }

    public void incrementUseCount(boolean unconfined) {
        useCount += delta(unconfined);
    }

    public void decrementUseCount(boolean unconfined) {
        useCount -= delta(unconfined);
    }

    public boolean processNextQueued() {
        Runnable task = pendingQueue == null ? null : pendingQueue.pollFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
