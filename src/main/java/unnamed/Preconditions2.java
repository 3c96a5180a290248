/*
 * Index checks for lists and views: an element index must lie in 0..size-1, a position index in
 * 0..size. Failures throw IndexOutOfBoundsException with Guava's messages.
 */
package unnamed;

import com.google.common.base.Preconditions;

public abstract class Preconditions2 {
    public static int checkElementIndex(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    public static int checkPositionIndex(int index, int size) {
        return Preconditions.checkPositionIndex(index, size);
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }

    // Thread context of a resumed task: a non-null token is shown in the thread's name meanwhile;
    // a null token changes nothing, and restoring NO_CONTEXT_STATE does nothing.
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
