/*
 * Base of a segment index that splits a representation into numbered segments. It holds the
 * initialization segment, the timescale (units a second), the number of the first segment, the
 * duration of each segment in timescale units, and an optional timeline of segment start times.
 * Subclasses count the segments and give each one's URL.
 */
package unnamed;

import java.util.List;

public abstract class SegmentBase {
    public final RangedUri initializationSegment;
    public final long timescale;
    public final long startNumber;
    public final long segmentDuration;
    public final List segmentTimeline;

    /**
     * The presentation offset and the three availability times are part of the index's
     * description but are not used by the lookups here.
     */
    public SegmentBase(RangedUri initializationSegment, long timescale, long presentationOffset, long startNumber, long segmentDuration, List segmentTimeline, long availabilityOffsetUs, long bufferDepthUs, long periodStartUs) {
        this.initializationSegment = initializationSegment;
        this.timescale = timescale;
        this.startNumber = startNumber;
        this.segmentDuration = segmentDuration;
        this.segmentTimeline = segmentTimeline;
    }

    public RangedUri getInitialization(RepresentationInfo representation) {
        return this.initializationSegment;
    }

    /** Returns -1 when the count is unknown. */
    public abstract long getSegmentCount(long periodDurationUs);

    public abstract RangedUri getSegmentUrl(MultiSegmentRepresentation representation, long segmentNumber);

    /** True when the segments are listed one by one rather than worked out. */
    public boolean isExplicit() {
        return false;
    }
}
