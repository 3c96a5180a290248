/*
 * Segment index backed by an explicit list of segment URIs. The count is the list size whatever
 * time is asked for, and URIs are looked up by position.
 */
package unnamed;

import java.util.List;

public final class ListSegmentIndex extends SegmentBase {
    public final List items;

    public ListSegmentIndex(RangedUri initializationSegment, long timescale, long presentationOffset, long startNumber, long segmentDuration, List segmentTimeline, long availabilityOffsetUs, List items, long bufferDepthUs, long periodStartUs) {
        super(initializationSegment, timescale, presentationOffset, startNumber, segmentDuration, segmentTimeline, availabilityOffsetUs, bufferDepthUs, periodStartUs);
        this.items = items;
    }

    @Override
    public final long getSegmentCount(long time) {
        return this.items.size();
    }

    @Override
    public final RangedUri getSegmentUrl(MultiSegmentRepresentation context, long index) {
        // Indices are offset by startNumber, so startNumber maps to items.get(0). An index outside
        // that range makes List.get throw.
        return (RangedUri) this.items.get((int) (index - this.startNumber));
    }

    @Override
    public final boolean isExplicit() {
        return true;
    }
}
