/*
 * A job as a running task sees it: whether it is still active, and why it was cancelled.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface JobHandle extends CancellableJob {
    boolean isActive();

    CancellationException getCancellationCause();
}
