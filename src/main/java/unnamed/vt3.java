/*
 * Callback binder of ParcelWriter's calls; it keeps the callback and the completion.
 */
package unnamed;

public final class vt3 extends ResultBinder {
    public final cl1 callback;

    public vt3(cl1 callback, m93 completion, int kind) {
        super(kind, completion);
        this.callback = callback;
    }
}
