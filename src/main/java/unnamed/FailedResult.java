/*
 * A result that has already failed with error; kind tells the callers apart.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class FailedResult extends AbstractFuture<Object> implements ListenableResult {
    public final int kind;

    public FailedResult(Throwable error, int kind) {
        this.kind = kind;
        setException(error);
    }
}
