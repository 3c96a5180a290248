/*
 * Collection helpers: a list of numbers as an int array, and a copy of a collection to iterate
 * while the original changes.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    public static int[] toIntArray(List list) {
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Number) list.get(i)).intValue();
        }
        return values;
    }

    public static Iterable snapshot(Collection collection) {
        return CollectionHelpers.toList(collection);
    }
}
