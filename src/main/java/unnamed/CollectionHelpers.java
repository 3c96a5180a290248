/*
 * Collection helpers: toList copies a collection's elements, in iteration order, into a new list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionHelpers {
    public static List toList(Collection collection) {
        return new ArrayList(collection);
    }
}
