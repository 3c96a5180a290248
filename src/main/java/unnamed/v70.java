/*
 * A frame of a suspended call: k resumes it with the value it waited for and returns the call's
 * result, or SUSPENDED while it waits again. parent is the frame of the calling function.
 */
package unnamed;

public abstract class v70 {
    public static final Object SUSPENDED = new Object();
    public final v70 parent;

    public v70(v70 parent) {
        this.parent = parent;
    }

    public abstract Object k(Object value);
}
