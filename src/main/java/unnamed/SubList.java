/*
 * A read-only view of a window of a parent ImmutableList, set by an offset and a size, that shares
 * the parent's backing array.
 */
package unnamed;

public final class SubList extends ImmutableList {
    public final transient int offset;
    public final transient int size;
    public final ImmutableList parent;

    public SubList(ImmutableList parent, int offset, int size) {
        super(0);
        this.parent = parent;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public int startOffset() {
        return parent.startOffset() + offset;
    }

    @Override
    public int endOffset() {
        return parent.startOffset() + offset + size;
    }

    @Override
    public Object get(int index) {
        Checks.checkElementIndex(index, this.size);
        // The index is checked against this view's size and then mapped onto the parent, so with
        // offset 2, get(0) reads parent.get(2).
        return this.parent.get(index + this.offset);
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size);
        // Sub-lists are taken directly from the parent rather than wrapping this view. With offset
        // 2, subList(1, 3) becomes parent.subList(3, 5).
        return parent.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object[] internalArray() {
        return parent.internalArray();
    }
}
