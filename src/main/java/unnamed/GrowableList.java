/*
 * A list that grows as values are added; Lists.build hands it on as the finished list.
 */
package unnamed;

import java.util.ArrayList;

public final class GrowableList extends ArrayList<Object> {
    public GrowableList(int capacity) {
        super(capacity);
    }

    public int length() {
        return size();
    }
}
