/*
 * Base of the read-only iterators: remove always throws UnsupportedOperationException. The int
 * each subclass passes (which kind of view it is) is not kept.
 */
package unnamed;

import java.util.Iterator;

public abstract class AbstractCollectionView implements Iterator {
    public AbstractCollectionView(int kind) {
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
