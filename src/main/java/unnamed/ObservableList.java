/*
 * Read-only array list whose list iterators are IndexedListIterator2 cursors.
 */
package unnamed;

import java.util.ListIterator;

public class ObservableList extends BaseImmutableList {
    public ObservableList(Object[] array, int size) {
        super(array, size);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new IndexedListIterator2(this, index);
    }
}
