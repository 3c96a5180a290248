/*
 * Finds the undispatched task behind a continuation and hands it the thread context state to
 * restore, or returns null when the continuation is not one.
 */
package unnamed;

public abstract class ResumeSupport {
    public static UndispatchedTask findUndispatched(ContextContinuation continuation, ExecContext context, Object oldState) {
        if (!(continuation instanceof UndispatchedTask)) {
            return null;
        }
        UndispatchedTask task = (UndispatchedTask) continuation;
        task.saveContextState(context, oldState);
        return task;
    }
}
