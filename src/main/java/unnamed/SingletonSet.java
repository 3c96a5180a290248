/*
 * Immutable set holding exactly one element, with size fixed at 1 and every query answered
 * directly from the stored value.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonSet<E> extends BaseImmutableSet {
    public final transient E value;

    public SingletonSet(E obj) {
        super(2);
        this.value = obj;
    }

    @Override
    public final boolean contains(Object obj) {
        // Membership follows the element's own equals.
        return this.value.equals(obj);
    }

    @Override
    public final int copyInto(Object[] array) {
        // Writes only slot 0 and returns the number of slots filled.
        array[0] = this.value;
        return 1;
    }

    @Override
    public final UnmodifiableIterator readOnlyIterator() {
        return new SingleUseIterator(this.value);
    }

    @Override
    public final int hashCode() {
        // Equals the element's hash, in line with the Set rule that a set's hash is the sum of its
        // elements' hashes.
        return this.value.hashCode();
    }

    @Override
    public final Iterator<E> iterator() {
        return new SingleUseIterator(this.value);
    }

    @Override
    public final BaseImmutableList buildAsList() {
        Object[] elements = {this.value};
        // The list does not accept null elements.
        for (int i = 0; i < 1; i++) {
            if (elements[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        // Builds a one-element list from the checked array.
        return BaseImmutableList.fromArray(elements, 1);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return "[" + this.value.toString() + "]";
    }
}
