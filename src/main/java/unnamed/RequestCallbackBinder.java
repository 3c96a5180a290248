/*
 * Callback binder of ParcelWriter's calls; it keeps the completion (the callback is not kept).
 */
package unnamed;

public final class RequestCallbackBinder extends ResultBinder {
    public RequestCallbackBinder(RequestCallback callback, TaskCompletion completion, int kind) {
        super(kind, completion);
    }
}
