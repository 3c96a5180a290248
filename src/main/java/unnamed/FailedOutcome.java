/*
 * The result of a task that failed, carrying its exception; handled tells whether it was reported.
 */
package unnamed;

public final class FailedOutcome {
    public final boolean handled;
    public final Throwable cause;

    public FailedOutcome(boolean handled, Throwable cause) {
        this.handled = handled;
        this.cause = cause;
    }
}
