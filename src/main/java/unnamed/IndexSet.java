/*
 * A set of indexes kept in an IndexTable; EMPTY is the shared, sealed empty set.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public final class IndexSet extends AbstractSet<Object> {
    public static final IndexSet EMPTY = new IndexSet(0);

    static {
        EMPTY.table.seal();
    }

    public final IndexTable table;

    public IndexSet(int capacity) {
        table = new IndexTable(capacity);
    }

    @Override
    public boolean add(Object index) {
        return table.put(index);
    }

    @Override
    public Iterator<Object> iterator() {
        return table.keys.iterator();
    }

    @Override
    public int size() {
        return table.count;
    }
}
