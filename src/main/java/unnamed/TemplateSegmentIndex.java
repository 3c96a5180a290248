/*
 * Describes the segments of a template-based representation, building initialization and media
 * segment URLs from templates. It also works out the segment count, preferring an explicit
 * timeline, then an end number, then the period duration.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

public final class TemplateSegmentIndex extends SegmentBase {
    public final SegmentUrlTemplate initTemplate;
    public final SegmentUrlTemplate mediaTemplate;
    public final long endNumber;

    public TemplateSegmentIndex(RangedUri initializationSegment, long timescale, long presentationOffset, long startNumber, long endNumber, long segmentDuration, List segmentTimeline, long availabilityOffsetUs, SegmentUrlTemplate initTemplate, SegmentUrlTemplate mediaTemplate, long bufferDepthUs, long periodStartUs) {
        super(initializationSegment, timescale, presentationOffset, startNumber, segmentDuration, segmentTimeline, availabilityOffsetUs, bufferDepthUs, periodStartUs);
        this.initTemplate = initTemplate;
        this.mediaTemplate = mediaTemplate;
        this.endNumber = endNumber;
    }

    @Override
    public final RangedUri getInitialization(RepresentationInfo representation) {
        SegmentUrlTemplate template = this.initTemplate;
        if (template == null) {
            // Without an init template, the stored initialization segment is returned unchanged.
            return this.initializationSegment;
        }
        FormatInfo format = representation.format;
        String id = format.id;
        String url = template.build(0L, format.bitrate, id, 0L);
        return new RangedUri(0L, -1L, url);
    }

    @Override
    public final long getSegmentCount(long periodDurationUs) {
        List list = this.segmentTimeline;
        if (list != null) {
            return list.size();
        }
        long lastNumber = this.endNumber;
        // An end number of -1 means none was given. Otherwise the range is inclusive, so numbers 1
        // to 5 give 5 segments.
        if (lastNumber != -1) {
            return (lastNumber - this.startNumber) + 1;
        }
        if (periodDurationUs == -9223372036854775807L) {
            return -1L;
        }
        // The count is ceil(periodDurationUs * timescale / (segmentDuration * 1000000)).
        // BigInteger and BigDecimal are used so the products cannot overflow a long. For example,
        // 10000000 us with timescale 1000 and segment duration 4000 gives ceil(2.5) = 3.
        BigInteger numerator = BigInteger.valueOf(periodDurationUs).multiply(BigInteger.valueOf(this.timescale));
        BigInteger denominator = BigInteger.valueOf(this.segmentDuration).multiply(BigInteger.valueOf(1000000L));
        return new BigDecimal(numerator).divide(new BigDecimal(denominator), 0, RoundingMode.CEILING).toBigIntegerExact().longValue();
    }

    @Override
    public final RangedUri getSegmentUrl(MultiSegmentRepresentation representation, long segmentNumber) {
        List list = this.segmentTimeline;
        // The start time comes from the timeline entry at segmentNumber minus startNumber. Without
        // a timeline it is that offset times segmentDuration, so start number 1, segment 4 and
        // duration 4000 give 12000.
        long startTime = list != null ? ((SegmentTimelineEntry) list.get((int) (segmentNumber - this.startNumber))).startTime : (segmentNumber - this.startNumber) * this.segmentDuration;
        FormatInfo format = representation.format;
        String id = format.id;
        int bitrate = format.bitrate;
        String url = this.mediaTemplate.build(segmentNumber, bitrate, id, startTime);
        return new RangedUri(0L, -1L, url);
    }
}
