/*
 * Callback binder of ParcelWriter's calls; it keeps the completion (the callback is not kept).
 */
package unnamed;

public final class vt3 extends ResultBinder {
    public vt3(cl1 callback, m93 completion, int kind) {
        super(kind, completion);
    }
}
