/*
 * A function bound to a method of a receiver object g. Of the reference's description (declaring
 * class, method name and signature, flags) nothing is kept: only the receiver is called.
 */
package unnamed;

public abstract class f71 extends AbstractFunction {
    public final Object g;

    public f71(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity);
        this.g = receiver;
    }
}
