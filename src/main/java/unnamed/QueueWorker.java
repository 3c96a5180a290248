/*
 * The single worker of a SequentialExecutor. It marks the executor RUNNING, raising its
 * sequenceNumber, then takes tasks from the queue one at a time until the queue is empty and the
 * state goes back to IDLE. A task that throws is logged and the next one runs. The thread's
 * interrupt flag is cleared between tasks and set again at the end if it was seen.
 */
package unnamed;

import java.util.logging.Level;

public final class QueueWorker implements Runnable {
    public final SequentialExecutor executor;
    public Runnable task;

    public QueueWorker(SequentialExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            workOnQueue();
        } catch (Error e) {
            synchronized (this.executor.queue) {
                this.executor.runState = WorkerState.IDLE;
            }
            throw e;
        }
    }

    public void workOnQueue() {
        SequentialExecutor owner = this.executor;
        boolean interruptedDuringTask = false;
        boolean hasSetRunning = false;
        try {
            while (true) {
                synchronized (owner.queue) {
                    if (!hasSetRunning) {
                        if (owner.runState == WorkerState.RUNNING) {
                            return;
                        }
                        owner.sequenceNumber++;
                        owner.runState = WorkerState.RUNNING;
                        hasSetRunning = true;
                    }
                    this.task = (Runnable) owner.queue.poll();
                    if (this.task == null) {
                        owner.runState = WorkerState.IDLE;
                        return;
                    }
                }
                interruptedDuringTask |= Thread.interrupted();
                try {
                    this.task.run();
                } catch (RuntimeException e) {
                    SequentialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + this.task, e);
                } finally {
                    this.task = null;
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
