/*
 * Runs submitted tasks one after another on a delegate executor by putting them in a shared queue
 * and submitting a single worker to drain it. The queue also serves as the lock for runState and
 * sequenceNumber. Only a submission made in IDLE or QUEUING state submits the worker. While the
 * state is RUNNING or QUEUED, the task is simply appended.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.logging.Logger;

public final class SequentialExecutor implements Executor {
    public static final Logger LOGGER = Logger.getLogger(SequentialExecutor.class.getName());
    public final Executor delegate;
    public final ArrayDeque queue = new ArrayDeque<>();

    public WorkerState runState = WorkerState.IDLE;
    public long sequenceNumber = 0L;
    public final QueueWorker worker = new QueueWorker(this);

    public SequentialExecutor(Executor executor) {
        Checks.checkNotNull(executor);
        this.delegate = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        Checks.checkNotNull(runnable);
        long runCount;
        TaskWrapper wrapper;
        synchronized (this.queue) {
            WorkerState state = this.runState;
            if (state == WorkerState.RUNNING || state == WorkerState.QUEUED) {
                this.queue.add(runnable);
                return;
            }
            runCount = this.sequenceNumber;
            wrapper = new TaskWrapper(1, runnable);
            this.queue.add(wrapper);
            this.runState = WorkerState.QUEUING;
        }

        try {
            this.delegate.execute(this.worker);
        } catch (RuntimeException | Error e) {
            synchronized (this.queue) {
                WorkerState state = this.runState;
                boolean removed = (state == WorkerState.IDLE || state == WorkerState.QUEUING) && this.queue.removeLastOccurrence(wrapper);
                // A RejectedExecutionException is swallowed only when the wrapper was no longer in
                // the queue to remove. Any other error, or a rejection whose task was removed, is
                // rethrown.
                if (!(e instanceof RejectedExecutionException) || removed) {
                    throw e;
                }
            }
            return;
        }

        // The state moves to QUEUED only if it is still QUEUING and sequenceNumber still equals
        // the value captured before submission. The first check is repeated under the lock.
        if (this.runState == WorkerState.QUEUING) {
            synchronized (this.queue) {
                if (this.sequenceNumber == runCount && this.runState == WorkerState.QUEUING) {
                    this.runState = WorkerState.QUEUED;
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SequentialExecutor");
        sb.append("@");
        sb.append(System.identityHashCode(this));
        sb.append("{");
        sb.append(this.delegate);
        sb.append("}");
        return sb.toString();
    }
}
