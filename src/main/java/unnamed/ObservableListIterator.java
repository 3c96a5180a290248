/*
 * Read-only bidirectional iterator over an ObservableList, starting at a caller-chosen position.
 * The list size is captured once at construction, so hasNext compares the cursor against that
 * snapshot rather than the live size, while elements are still read from the list on each step.
 * add and set always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class ObservableListIterator extends UnmodifiableIterator implements ListIterator {
    public int cursor;
    public final int size;
    public final ObservableList list;

    public ObservableListIterator(ObservableList list, int position) {
        super(7);
        int size = list.size();
        // A position equal to the size is allowed and starts past the last element: for size 3 and
        // position 3, hasNext is false and hasPrevious is true.
        if (position < 0 || position > size) {
            ExceptionHelper.throwIndexOutOfBounds(MessageFormatter.boundsMessage(position, size, "index"));
            throw null;
        }
        this.size = size;
        this.cursor = position;
        this.list = list;
    }

    @Override
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    public final Object getItem(int i) {
        return this.list.get(i);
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
            // The cursor moves back before the read, so previous followed by next returns the same
            // element; previousIndex is always cursor minus one, giving -1 at the start.
            int i = this.cursor - 1;
            this.cursor = i;
            return getItem(i);
        }
        Errors.throwNoSuchElement();
        return null;
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
