/*
 * Mutable frame record tied to a required owner; callers fill its other fields.
 */
package unnamed;

public final class FrameHolder {

    public int state;
    public long time;
    public Object result;
    public int index;
    public final FrameOwner owner;

    public FrameHolder(FrameOwner owner) {
        owner.getClass();
        this.owner = owner;
    }

}
