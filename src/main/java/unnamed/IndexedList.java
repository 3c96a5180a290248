/*
 * Read-only array list whose list iterators are ListItemIterator cursors.
 */
package unnamed;

import java.util.ListIterator;

public class IndexedList extends BaseImmutableList {
    public IndexedList(Object[] array, int size) {
        super(array, size);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ListItemIterator(this, index);
    }
}
