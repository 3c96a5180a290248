/*
 * The side of a CompleterFuture that finishes it; tag names the future in logs, and
 * cancellationFuture stays pending unless the work is cancelled.
 */
package unnamed;

public final class FutureCompleter {
    public CompleterFuture future;
    public PendingFuture cancellationFuture;
    public Object tag;

    public boolean set(Object value) {
        return future.set(value);
    }

    public boolean setException(Throwable error) {
        return future.setException(error);
    }
}
