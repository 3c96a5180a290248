/*
 * A session failed with error.
 */
package unnamed;

public final class FailureEvent extends SessionEvent {
    public final Throwable error;

    public FailureEvent(Throwable error) {
        this.error = error;
    }
}
