/*
 * Read-only ListIterator over an IndexedList, starting at a given position. It moves a cursor
 * between 0 and a size captured at construction and reads items through list.get.
 */
package unnamed;

import java.util.ListIterator;

public final class ListItemIterator extends UnmodifiableIterator implements ListIterator {
    public int cursor;
    public final int size;
    public final IndexedList list;

    /**
     * position may equal size, which starts the iterator past the last item. size is captured
     * once, so items added to the list later are never reached.
     */
    public ListItemIterator(IndexedList list, int position) {
        super(3);
        int size = list.size();
        if (position < 0 || position > size) {
            ExceptionHelper.throwIndexOutOfBounds(IndexMessages.badPositionIndex(position, size, "index"));
            // Ends the branch, so no path reaches the field assignments with a bad position.
            throw null;
        }
        this.size = size;
        this.cursor = position;
        this.list = list;
    }

    @Override
    public final void add(Object obj) {
        // add and set always throw, because the iterator never changes the list.
        throw new UnsupportedOperationException();
    }

    public final Object getItem(int index) {
        return this.list.get(index);
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        // cursor points at the next item to return. next reads the old cursor and then advances,
        // while previous steps back first and then reads, so next followed by previous returns the
        // same item.
        if (hasNext()) {
            int i = this.cursor;
            this.cursor = i + 1;
            return getItem(i);
        }
        Errors.throwNoSuchElement();
        return null;
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.cursor - 1;
            this.cursor = i;
            return getItem(i);
        }
        Errors.throwNoSuchElement();
        return null;
    }

    @Override
    public final int previousIndex() {
        // Returns -1 at the start of the list.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
