/*
 * Base of the read-only sets: writes throw UnsupportedOperationException. Each set copies its
 * elements into an array, gives a read-only iterator and builds a list of its elements.
 */
package unnamed;

import java.util.AbstractSet;

public abstract class BaseImmutableSet extends AbstractSet {
    public BaseImmutableSet(int kind) {
    }

    public abstract int copyInto(Object[] array);

    public abstract UnmodifiableIterator readOnlyIterator();

    public abstract BaseImmutableList buildAsList();
}
