/*
 * Builds read-only lists.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ListFactory {
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        // Writes through the list throw, but the list is backed by the argument array, so changes
        // to an array passed in still show through.
        return Collections.unmodifiableList(Arrays.asList(elements));
    }

    @SafeVarargs
    public static <T> List<T> of(T... elements) {
        // Gives the same list as listOf.
        return listOf(elements);
    }
}
