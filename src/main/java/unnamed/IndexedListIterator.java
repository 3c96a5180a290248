/*
 * Read-only ListIterator over a ReadableList, with a cursor that moves between positions 0 and
 * size. set and add always throw.
 */
package unnamed;

import java.util.ListIterator;

public final class IndexedListIterator extends UnmodifiableIterator implements ListIterator {
    public int index;
    public final ReadableList list;
    public final int size;

    public IndexedListIterator(ReadableList list, int start) {
        super(4);
        int size = list.size();
        // start may equal size, putting the cursor after the last element, but may not exceed it.
        // size is captured once, so later changes to the list's length are not seen by hasNext.
        Checks.checkPositionIndex(start, size);
        this.size = size;
        this.index = start;
        this.list = list;
    }

    @Override // java.util.ListIterator
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    public final Object elementAt(int index) {
        return this.list.get(index);
    }

    @Override // java.util.Iterator, java.util.ListIterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override // java.util.Iterator, java.util.ListIterator
    public final Object next() {
        if (hasNext()) {
            // Returns the element at the cursor and then advances. For example, with size 3 and
            // start 2, next gives element 2 and hasNext becomes false.
            return elementAt(this.index++);
        }
        Errors.throwNoSuchElement();
        return null;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.index;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            // Decrements before reading, mirroring next, so previous right after next returns the
            // same element again.
            return elementAt(--this.index);
        }
        Errors.throwNoSuchElement();
        return null;
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
