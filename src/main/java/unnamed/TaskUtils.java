/*
 * Makes tasks that are already finished.
 */
package unnamed;

public final class TaskUtils {
    private TaskUtils() {
    }

    public static PendingTask forException(Exception exception) {
        PendingTask task = new PendingTask();
        task.setException(exception);
        return task;
    }
}
