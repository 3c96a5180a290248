/*
 * Makes tasks that are already finished.
 */
package unnamed;

public final class TaskUtils {
    public static PendingTask forException(Exception exception) {
        PendingTask task = new PendingTask();
        task.setException(exception);
        return task;
    }
}
