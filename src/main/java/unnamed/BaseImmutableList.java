/*
 * Read-only list over the first size slots of an array, which it shares and does not copy.
 */
package unnamed;

/**
 * get checks index against size through Checks, so only 0..size-1 is readable and slots past size
 * are never returned. With a five-slot array and size 3, get(3) throws IndexOutOfBoundsException,
 * while startOffset 0, endOffset 3 and internalArray hand the same backing range to ImmutableList
 * code. fromArray only wraps its arguments.
 */
public class BaseImmutableList extends ImmutableList {
    public final transient Object[] array;
    public final transient int size;

    public BaseImmutableList(Object[] array, int size) {
        super(1);
        this.array = array;
        this.size = size;
    }

    public static BaseImmutableList fromArray(Object[] elements, int length) {
        return new BaseImmutableList(elements, length);
    }

    @Override
    public Object get(int index) {
        Checks.checkElementIndex(index, this.size);
        return this.array[index];
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int startOffset() {
        return 0;
    }

    @Override
    public int endOffset() {
        return this.size;
    }

    @Override
    public Object[] internalArray() {
        return this.array;
    }
}
