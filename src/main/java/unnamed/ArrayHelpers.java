/*
 * Array helpers: a list view over an array, and membership by equals.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class ArrayHelpers {
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return Arrays.asList(elements);
    }

    public static <T> boolean contains(T[] array, T value) {
        for (T element : array) {
            if (Objects.equals(element, value)) {
                return true;
            }
        }
        return false;
    }
}
