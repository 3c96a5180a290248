/*
 * Segment index backed by an explicit list of segment URIs. The count is the list size whatever
 * time is asked for, and URIs are looked up by position.
 */
package unnamed;

import java.util.List;

public final class ListSegmentIndex extends SegmentBase {
    public final List items;

    public ListSegmentIndex(MediaSource2 uri, long first, long second, long third, long fourth, List segments, long fifth, List items, long sixth, long seventh) {
        super(uri, first, second, third, fourth, segments, fifth, sixth, seventh);
        this.items = items;
    }

    @Override
    public final long getSegmentCount(long time) {
        return this.items.size();
    }

    @Override
    public final MediaSource2 getSegmentUrl(MultiSegmentRepresentation context, long index) {
        // Indices are offset by startNumber, so startNumber maps to items.get(0). An index outside
        // that range makes List.get throw.
        return (MediaSource2) this.items.get((int) (index - this.startNumber));
    }

    @Override
    public final boolean isExplicit() {
        return true;
    }
}
