/*
 * Base of the read-only lists. Writes throw UnsupportedOperationException, iterators are
 * read-only, and subList returns a SubList window over this list. Each list says where its
 * elements lie in its backing array.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends AbstractList implements ReadableList, RandomAccess {
    public ImmutableList(int kind) {
    }

    public abstract int startOffset();

    public abstract int endOffset();

    public abstract Object[] internalArray();

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        return new SubList(this, fromIndex, toIndex - fromIndex);
    }

    @Override
    public Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new IndexedListIterator(this, index);
    }
}
