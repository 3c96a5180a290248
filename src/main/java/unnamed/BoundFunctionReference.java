/*
 * A function bound to a method of a receiver object. Of the reference's description (declaring
 * class, method name and signature, flags) nothing is kept: only the receiver is called.
 */
package unnamed;

public abstract class BoundFunctionReference extends AbstractFunction {
    public final Object receiver;

    public BoundFunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity);
        this.receiver = receiver;
    }
}
