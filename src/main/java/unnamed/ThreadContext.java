/*
 * Thread context of a resumed task: a non-null token is shown in the thread's name meanwhile; a
 * null token changes nothing, and restoring NO_CONTEXT_STATE does nothing.
 */
package unnamed;

public abstract class ThreadContext {
    public static final Object NO_CONTEXT_STATE = new NamedMarker("NO_THREAD_ELEMENTS", 12);

    public static Object updateContext(ExecContext context, Object token) {
        if (token == null) {
            return NO_CONTEXT_STATE;
        }
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(oldName + " @" + token);
        return oldName;
    }

    public static void restoreContext(ExecContext context, Object oldState) {
        if (oldState == NO_CONTEXT_STATE) {
            return;
        }
        Thread.currentThread().setName((String) oldState);
    }
}
