/*
 * Base of the read-only iterators: remove always throws UnsupportedOperationException. The int
 * passed by each subclass names which kind of view it is.
 */
package unnamed;

import java.util.Iterator;

public abstract class AbstractCollectionView implements Iterator {
    public final int kind;

    public AbstractCollectionView(int kind) {
        this.kind = kind;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
