/*
 * Keeps the state of a suspended call on PigeonMessage: k stores the incoming value, sets the top
 * bit of state and hands the frame back to owner.resumeCall to continue it.
 */
package unnamed;

/**
 * Continuation frame for a suspended call on {@link PigeonMessage}.
 */
public final class SuspendFrame extends v70 {
    public final PigeonMessage owner;
    public int state;
    public Object value;
    public q42 context;
    public PigeonMessage child;

    public SuspendFrame(PigeonMessage owner, v70 parent) {
        super(parent);
        this.owner = owner;
    }

    @Override
    public final Object k(Object value) {
        this.value = value;
        // Flags the frame as resumed before re-entering the call
        this.state |= 0x80000000;
        return owner.resumeCall(this);
    }
}
