/*
 * Runnable that runs a task handed to SequentialExecutor and prints as that task.
 */
package unnamed;

public final class TaskWrapper implements Runnable {
    public final Runnable task;

    public TaskWrapper(int kind, Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }

    @Override
    public String toString() {
        return this.task.toString();
    }
}
