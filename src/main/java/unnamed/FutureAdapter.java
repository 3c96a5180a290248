/*
 * Turns a DeferredAction into a future: the action gets the completer that finishes the future,
 * and an exception it throws fails the future.
 */
package unnamed;

public final class FutureAdapter {
    public static CompleterFuture getFuture(DeferredAction action) {
        FutureCompleter completer = new FutureCompleter();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        try {
            action.attachCompleter(completer);
        } catch (Exception e) {
            future.setException(e);
        }
        return future;
    }
}
