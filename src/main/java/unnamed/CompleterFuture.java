/*
 * The future a FutureCompleter finishes: set gives its value, setException its failure.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class CompleterFuture extends AbstractFuture<Object> implements ListenableResult {
    public final FutureCompleter completer;

    public CompleterFuture(FutureCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }
}
