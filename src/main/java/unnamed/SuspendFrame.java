/*
 * Keeps the state of a suspended call on PigeonMessage: invokeSuspend stores the incoming value, sets
 * the top bit of state and hands the frame back to owner.resumeCall to continue it.
 */
package unnamed;

/**
 * Continuation frame for a suspended call on {@link PigeonMessage}.
 */
public final class SuspendFrame extends BaseContinuation {
    public final PigeonMessage owner;
    public int state;
    public Object value;
    public SuspendContext context;
    public PigeonMessage child;

    public SuspendFrame(PigeonMessage owner, BaseContinuation parent) {
        super(parent);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Flags the frame as resumed before re-entering the call
        this.state |= 0x80000000;
        return owner.resumeCall(this);
    }
}
