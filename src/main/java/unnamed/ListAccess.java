/*
 * Returns the first element of a list, or null when the list is empty.
 */
package unnamed;

import java.util.List;

public final class ListAccess {
    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
