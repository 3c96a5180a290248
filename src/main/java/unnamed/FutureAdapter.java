/*
 * Turns a DeferredAction into a future: the action gets the completer that finishes the future,
 * and what it answers becomes the completer's tag; an exception it throws fails the future.
 */
package unnamed;

public final class FutureAdapter {
    private FutureAdapter() {
    }

    public static CompleterFuture getFuture(DeferredAction action) {
        FutureCompleter completer = new FutureCompleter();
        completer.cancellationFuture = new PendingFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        completer.tag = action.getClass();
        try {
            Object tag = action.attachCompleter(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }
}
