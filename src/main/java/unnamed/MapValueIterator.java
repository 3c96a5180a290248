/*
 * Adapts an iterator of Map.Entry objects into one that yields each entry's value through
 * TransformingIterator's transform hook.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapValueIterator extends TransformingIterator {
    public MapValueIterator(Iterator iterator) {
        super(iterator);
    }

    @Override // unnamed.TransformingIterator
    public final Object transform(Object obj) {
        return ((Map.Entry) obj).getValue();
    }
}
