/*
 * The result of a task that failed, carrying its exception (handled, whether it was reported, is
 * not kept).
 */
package unnamed;

public final class FailedOutcome {
    public final Throwable cause;

    public FailedOutcome(boolean handled, Throwable cause) {
        this.cause = cause;
    }
}
