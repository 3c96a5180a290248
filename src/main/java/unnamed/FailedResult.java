/*
 * A result that has already failed with error.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class FailedResult extends AbstractFuture<Object> implements ListenableResult {
    public FailedResult(Throwable error, int kind) {
        setException(error);
    }
}
