/*
 * Decides where resumed tasks run. By default every resume is handed to dispatch; a dispatcher
 * that answers false from isDispatchNeeded lets the task run inline on the caller's event loop.
 */
package unnamed;

public abstract class TaskDispatcher {
    public boolean isDispatchNeeded(ExecContext context) {
        return true;
    }

    public abstract void dispatch(ExecContext context, Runnable task);
}
