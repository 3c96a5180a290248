/*
 * Read-only list over the first size slots of an array: a BaseImmutableList under the name the
 * telemetry code uses, with a shared empty list.
 */
package unnamed;

public final class ArrayBackedList extends BaseImmutableList {
    public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0], 0);

    public ArrayBackedList(Object[] items, int size) {
        super(items, size);
    }
}
