/*
 * Callback binder the identity credential service answers a call through.
 */
package unnamed;

public final class IdentityResultBinder extends ResultBinder {
    public IdentityResultBinder(int kind, TaskCompletion completion) {
        super(kind, completion);
    }
}
