/*
 * Base of the read-only iterators: remove always throws UnsupportedOperationException. The int
 * each subclass passes names its kind of view and is not kept.
 */
package unnamed;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {
    public UnmodifiableIterator(int kind) {
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
