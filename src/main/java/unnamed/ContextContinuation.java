/*
 * A resumable task that runs in an ExecContext, which names its job and dispatcher.
 */
package unnamed;

public interface ContextContinuation extends Resumable {
    ExecContext getContext();
}
