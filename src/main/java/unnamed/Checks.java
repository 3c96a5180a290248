/*
 * Null, state and index checks (Guava's checkNotNull, checkState and the index checks). A failed
 * check throws NullPointerException or IllegalStateException; an element index must lie in
 * 0..size-1 and a position index in 0..size, else IndexOutOfBoundsException is thrown with
 * Guava's messages.
 */
package unnamed;

import com.google.common.base.Preconditions;

public abstract class Checks {
    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }

    public static void throwNull(String message) {
        throw new NullPointerException(message);
    }

    public static int checkElementIndex(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    public static int checkPositionIndex(int index, int size) {
        return Preconditions.checkPositionIndex(index, size);
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
