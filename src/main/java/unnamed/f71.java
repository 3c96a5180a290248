/*
 * A function bound to a method of a receiver object g: it records the receiver, the declaring
 * class, the method's name and signature, and flags describing the reference.
 */
package unnamed;

public abstract class f71 extends AbstractFunction {
    public final Object g;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public f71(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        super(arity);
        this.g = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
