/*
 * The completing side of a PendingTask, handed to a call's callback binder.
 */
package unnamed;

public class TaskCompletion {
    public final PendingTask task = new PendingTask();
}
