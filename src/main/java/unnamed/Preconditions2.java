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
}
