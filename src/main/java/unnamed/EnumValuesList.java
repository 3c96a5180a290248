/*
 * EnumValues over the array that an enum's values() returned; the list cannot be changed.
 */
package unnamed;

import java.util.AbstractList;

public final class EnumValuesList<E extends Enum<E>> extends AbstractList<E> implements EnumValues<E> {
    private final E[] values;

    public EnumValuesList(E[] values) {
        this.values = values;
    }

    @Override
    public E get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
