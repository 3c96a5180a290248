/*
 * Read-only array list whose list iterators are ObservableListIterator cursors.
 */
package unnamed;

import java.util.ListIterator;

public class ObservableList extends BaseImmutableList {
    public ObservableList(Object[] array, int size) {
        super(array, size);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ObservableListIterator(this, index);
    }
}
