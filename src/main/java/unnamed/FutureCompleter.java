/*
 * The side of a CompleterFuture that finishes it; tag is the name its maker gives the future, and
 * cancellationFuture stays pending (nothing here cancels the work).
 */
package unnamed;

public final class FutureCompleter {
    public CompleterFuture future;
    public PendingFuture cancellationFuture;
    public Object tag;

    public boolean set(Object value) {
        return future.set(value);
    }
}
