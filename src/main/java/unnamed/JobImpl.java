/*
 * A job that stays active until it is cancelled, and then keeps its cancellation cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobImpl implements JobHandle {
    private volatile CancellationException cause;

    @Override
    public boolean isActive() {
        return cause == null;
    }

    @Override
    public CancellationException getCancellationCause() {
        return cause;
    }

    @Override
    public void cancel(CancellationException cause) {
        this.cause = cause != null ? cause : new CancellationException("Job was cancelled");
    }
}
