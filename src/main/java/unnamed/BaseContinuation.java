/*
 * A frame of a suspended call: invokeSuspend resumes it with the value it waited for and returns the
 * call's result, or SUSPENDED while it waits again. parent is the frame of the calling function.
 */
package unnamed;

public abstract class BaseContinuation {
    public static final Object SUSPENDED = new Object();
    public final BaseContinuation parent;

    public BaseContinuation(BaseContinuation parent) {
        this.parent = parent;
    }

    public abstract Object invokeSuspend(Object value);
}
