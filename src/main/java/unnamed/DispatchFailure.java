/*
 * Thrown when a dispatcher fails while deciding on or accepting a task; it names the dispatcher
 * and context and keeps the dispatcher's error as its cause.
 */
package unnamed;

public final class DispatchFailure extends RuntimeException {
    public DispatchFailure(Throwable cause, TaskDispatcher dispatcher, ExecContext context) {
        super("Dispatcher " + dispatcher + " threw an exception, context = " + context, cause);
    }
}
