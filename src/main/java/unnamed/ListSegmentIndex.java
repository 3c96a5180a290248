/*
 * Segment index backed by an explicit list of segment URIs. The count is the list size whatever
 * time is asked for, and URIs are looked up by position.
 */
package unnamed;

import java.util.List;

public final class ListSegmentIndex extends SegmentBase {
    public final List items;

    public ListSegmentIndex(SegmentUri uri, long first, long second, long third, long fourth, List segments, long fifth, List items, long sixth, long seventh) {
        super(uri, first, second, third, fourth, segments, fifth, sixth, seventh);
        this.items = items;
    }

    @Override
    public final long getSegmentCount(long time) {
        return this.items.size();
    }

    @Override
    public final SegmentUri getSegmentUri(SegmentContext context, long index) {
        // Indices are offset by firstIndex, so firstIndex maps to items.get(0). An index outside
        // that range makes List.get throw.
        return (SegmentUri) this.items.get((int) (index - this.firstIndex));
    }

    @Override
    public final boolean isExplicit() {
        return true;
    }
}
