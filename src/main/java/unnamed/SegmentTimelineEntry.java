/*
 * One entry of a segment timeline: the start time of a segment, in timescale units.
 */
package unnamed;

public final class SegmentTimelineEntry {
    public final long startTime;

    public SegmentTimelineEntry(long startTime) {
        this.startTime = startTime;
    }
}
