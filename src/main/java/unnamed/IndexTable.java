/*
 * The indexes an IndexSet holds, in the order they were added; count is their number. Once sealed
 * the table takes no more indexes.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class IndexTable {
    public final LinkedHashSet<Object> keys;
    public int count;
    public boolean sealed;

    public IndexTable(int capacity) {
        keys = new LinkedHashSet<>(Math.max(capacity, 1));
    }

    public boolean put(Object key) {
        if (sealed) {
            throw new UnsupportedOperationException("sealed");
        }
        boolean added = keys.add(key);
        count = keys.size();
        return added;
    }

    public void seal() {
        sealed = true;
    }
}
