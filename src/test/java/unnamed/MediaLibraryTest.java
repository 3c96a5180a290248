/*
 * Unit tests, run under Robolectric, for a set of media helpers: a Xing-style seek map, template
 * and list segment indexes, a placeholder single-period timeline, a deferred period that wraps a
 * period created later, an offload capabilities builder, a span that returns its stored provider,
 * a box type code, and default methods of a media source contract. Each test builds its object
 * straight from constructor arguments and public fields, then checks the values it gives back. The
 * deferred-period test wires three small recording fakes (period, source, listener) so the order
 * and arguments of forwarded calls can be compared as strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    /**
     * One above Long.MIN_VALUE; the tests pass it as an unknown duration and expect it back as an
     * unknown window duration.
     */
    static final long UNSET = -9223372036854775807L;

    @Test
    public void xingMapsTimeToPositionAndBackWithAndWithoutTable() {
        // Every table entry is 2k, so percent k maps to the fraction 2k/256 of the 25600 data
        // bytes, which start at 1000.
        long[] table = new long[100];
        for (int k = 0; k < 100; k++) {
            table[k] = 2L * k;
        }
        XingSeekMap xing = new XingSeekMap(1000, 10, 10_000_000, 128000, 25600, table);
        // At 2.5 s of 10 s the percent is 25, the entry is 50, and 50/256 of 25600 is 5000, so the
        // expected position is 1000 + 5000 = 6000.
        SeekPosition p = xing.getSeekPoints(2_500_000).first;
        assertEquals(6000, p.position);
        assertEquals(2_500_000, xing.getTimeUs(6000));
        // The last percent interpolates towards the implicit 256.
        assertEquals(23700, xing.getSeekPoints(9_950_000).second.position);
        assertEquals(9_950_000, xing.getTimeUs(23700));
        // A time past the 10 s duration is expected to be held at the duration, with the position
        // on the last data byte.
        SeekPosition end = xing.getSeekPoints(20_000_000).first;
        assertEquals(10_000_000, end.timeUs);
        assertEquals(1000 + 25599, end.position);
        assertEquals(0, xing.getTimeUs(1005));
        // The data end is the start plus the data size: 1000 + 25600.
        assertEquals(26600, xing.getDataEndPosition());

        // Without a table (and with -1 as the size) the map is not seekable, every seek is
        // expected to land at 1010, times come back as 0, and the data end stays -1.
        XingSeekMap plain = new XingSeekMap(1000, 10, 10_000_000, 128000, -1, null);
        assertFalse(plain.isSeekable());
        assertEquals(1010, plain.getSeekPoints(5_000_000).first.position);
        assertEquals(0, plain.getTimeUs(20000));
        assertEquals(-1, plain.getDataEndPosition());
    }

    /**
     * Builds a template index with start number 1, segment length 4000 in units of 1000 per
     * second, and a stored initialization URI that is used when no init template is given; the
     * media template shows each substitution, with $$ giving a literal dollar sign.
     */
    static TemplateSegmentIndex template(long endNumber, List timeline, SegmentUrlTemplate init) {
        return new TemplateSegmentIndex(new RangedUri(0, 100, "stored"), 1000, 0, 1, endNumber, 4000, timeline, 0,
                init, new SegmentUrlTemplate("$RepresentationID$/$Number%05d$_$Bandwidth$_$Time$$$.m4s"), 0, 0);
    }

    @Test
    public void templateBuildsUrlsAndCountsSegments() {
        MultiSegmentRepresentation rep = new MultiSegmentRepresentation(new FormatInfo("v1", 500000));
        TemplateSegmentIndex index = template(-1, null, new SegmentUrlTemplate("$RepresentationID$/init.mp4"));
        assertEquals("v1/init.mp4", index.getInitialization(rep).url);
        // Segment 4 is the fourth from start number 1, so its time is (4 - 1) * 4000 = 12000, and
        // its number is zero-padded to five digits.
        assertEquals("v1/00004_500000_12000$.m4s", index.getSegmentUrl(rep, 4).url);
        // With no end number the count comes from the duration: 10 s over 4 s segments rounds up
        // to 3, and an unknown duration gives -1.
        assertEquals(3, index.getSegmentCount(10_000_000));
        assertEquals(-1, index.getSegmentCount(UNSET));
        // With end number 5 and start number 1 the count is fixed at 5, whatever the duration.
        assertEquals(5, template(5, null, null).getSegmentCount(10_000_000));
        assertEquals("stored", template(5, null, null).getInitialization(rep).url);

        // With a timeline the count is its entry count, and segment 3 takes its time from the
        // third entry.
        List timeline = Arrays.asList(new SegmentTimelineEntry(0), new SegmentTimelineEntry(3000), new SegmentTimelineEntry(7000));
        TemplateSegmentIndex timed = template(9, timeline, null);
        assertEquals(3, timed.getSegmentCount(10_000_000));
        assertEquals("v1/00003_500000_7000$.m4s", timed.getSegmentUrl(rep, 3).url);
    }

    @Test
    public void listLooksUpSegmentsFromStartNumber() {
        RangedUri a = new RangedUri(0, 10, "a");
        RangedUri b = new RangedUri(10, 10, "b");
        // The list starts at segment number 5, so numbers 5 and 6 index entries 0 and 1, and 7
        // falls past the end.
        SegmentBase list = new ListSegmentIndex(null, 1000, 0, 5, 4000, null, 0, Arrays.asList(a, b), 0, 0);
        assertSame(a, list.getSegmentUrl(null, 5));
        assertSame(b, list.getSegmentUrl(null, 6));
        assertEquals(2, list.getSegmentCount(UNSET));
        assertTrue(list.isExplicit());
        assertThrows(IndexOutOfBoundsException.class, () -> list.getSegmentUrl(null, 7));
    }

    @Test
    public void singlePeriodTimelineIsPlaceholder() {
        MediaItem item = new MediaItem("id", null, null, null, null, null);
        SinglePeriodTimeline timeline = new SinglePeriodTimeline(item);
        // Any window index is expected to return the one placeholder window.
        TimelineWindow window = timeline.getWindow(3, new TimelineWindow(), 0);
        assertSame(item, window.mediaItem);
        assertTrue(window.isPlaceholder);
        assertTrue(window.isDynamic);
        assertEquals(UNSET, window.durationUs);
        Period period = timeline.getPeriod(0, new Period(), true);
        assertSame(PlaceholderUid.UID, period.uid);
        assertEquals(0, period.id);
        assertTrue(period.isPlaceholder);
        // The uid is filled in only when ids are requested; asking without them is expected to
        // leave it null.
        assertNull(timeline.getPeriod(0, period, false).uid);
        assertEquals(0, timeline.getIndexOfPeriod(PlaceholderUid.UID));
        assertEquals(-1, timeline.getIndexOfPeriod(new Object()));
    }

    /** A real period stand-in that records what the deferred period hands it. */
    static class FakePeriod implements MediaPeriodHandle {
        /**
         * Records prepare, select and seek with their positions, so the tests can check which
         * position each forwarded call used.
         */
        final List<String> calls = new ArrayList<>();
        PeriodCallback callback;
        public void prepare(PeriodCallback cb, long positionUs) { callback = cb; calls.add("prepare " + positionUs); }
        /**
         * Throws with the message "period" so a test can tell this error from the source's
         * "source" error.
         */
        public void maybeThrowError() { throw new IllegalStateException("period"); }
        public TrackGroups getTrackGroups() { return null; }
        public long selectTracks(TrackChoice[] s, boolean[] m, SampleSource[] st, boolean[] r, long positionUs) { calls.add("select " + positionUs); return positionUs; }
        public void discardBuffer(long positionUs, boolean toKeyframe) {}
        public long readDiscontinuity() { return UNSET; }
        public long seekTo(long positionUs) { calls.add("seek " + positionUs); return positionUs; }
        public long adjustSeekPosition(long positionUs, SeekConfig c) { return positionUs; }
        public boolean continueLoading(LoadInfo info) { return true; }
        public long getBufferedPosition() { return 0; }
        public long getNextLoadPosition() { return 0; }
        public boolean isLoading() { return true; }
        public void reevaluateBuffer(long positionUs) {}
    }

    static class Source implements PeriodSource {
        final FakePeriod created = new FakePeriod();
        final List<String> calls = new ArrayList<>();
        /**
         * Always hands back the same period, so a test can reach the callback it was prepared
         * with.
         */
        public MediaPeriodHandle createPeriod(MediaPeriodId key, BufferAllocator allocator, long startPositionUs) {
            calls.add("create " + startPositionUs);
            return created;
        }
        public void checkSourceError() { throw new IllegalStateException("source"); }
    }

    static class Listener implements PeriodCallback {
        final List<Object> prepared = new ArrayList<>();
        final List<Object> loadRequests = new ArrayList<>();
        public void onPrepared(MediaPeriodHandle period) { prepared.add(period); }
        public void onLoadRequested(SequentialLoader loader) { loadRequests.add(loader); }
    }

    /**
     * Covers both orders: prepare before the real period exists, and a seek stored before it
     * exists.
     */
    @Test
    public void deferredPeriodPreparesInEitherOrderAndPassesCallbacksOnAsItself() {
        // prepare before createPeriod: errors come from the source, and createPeriod prepares.
        DeferredMediaPeriod first = new DeferredMediaPeriod(new MediaPeriodId(), new BufferAllocator(), 1000);
        Source source = new Source();
        first.mediaSourceHolder = source;
        Listener listener = new Listener();
        first.prepare(listener, 1000);
        // Until createPeriod runs there is nothing to load, so loading reports false and errors
        // come from the source.
        assertFalse(first.isLoading());
        assertFalse(first.continueLoading(new LoadInfo()));
        assertEquals("source", assertThrows(IllegalStateException.class, first::maybeThrowError).getMessage());
        first.createPeriod(new MediaPeriodId());
        assertEquals(Arrays.asList("create 1000"), source.calls);
        assertEquals(Arrays.asList("prepare 1000"), source.created.calls);
        assertTrue(first.isLoading());
        assertEquals("period", assertThrows(IllegalStateException.class, first::maybeThrowError).getMessage());
        // The callbacks fired by the real period are expected to reach the listener with the
        // deferred period, not the inner one, as their argument.
        source.created.callback.onPrepared(source.created);
        source.created.callback.onLoadRequested(source.created);
        assertEquals(Arrays.asList(first), listener.prepared);
        assertEquals(Arrays.asList(first), listener.loadRequests);

        // seek before createPeriod, then prepare: the pending seek is used once, by selectTracks.
        DeferredMediaPeriod second = new DeferredMediaPeriod(new MediaPeriodId(), new BufferAllocator(), 0);
        Source other = new Source();
        second.mediaSourceHolder = other;
        // The stored seek of 5000 replaces the start position 0 both for creating and for
        // preparing the period.
        second.pendingSeekUs = 5000;
        second.createPeriod(new MediaPeriodId());
        second.prepare(new Listener(), 0);
        second.selectTracks(null, null, null, null, 0);
        // The first selectTracks uses the stored 5000 and clears it, so the second passes 0
        // through and seekTo passes 7000 as is.
        second.selectTracks(null, null, null, null, 0);
        second.seekTo(7000);
        assertEquals(Arrays.asList("create 5000"), other.calls);
        assertEquals(Arrays.asList("prepare 5000", "select 5000", "select 0", "seek 7000"), other.created.calls);
    }

    @Test
    public void offloadCapabilitiesRefuseSecondaryFlagsWithoutPrimary() {
        OffloadCapabilitiesBuilder builder = new OffloadCapabilitiesBuilder();
        builder.secondaryOffloadSupported = true;
        // A secondary flag without the primary format flag is expected to make build throw; once
        // the primary flag is set, build succeeds.
        assertThrows(RuntimeException.class, builder::build);
        builder.primaryFormatSupported = true;
        OffloadCapabilities built = builder.build();
        assertTrue(built.primaryFormatSupported && built.secondaryOffloadSupported);
        assertFalse(built.secondaryHwAccelerated);
    }

    @Test
    public void providerHolderReturnsStoredProviderWhateverTheTimeline() {
        RangedUri provider = new RangedUri(0, -1, "init.mp4");
        TimeSpan span = new TimeSpan(provider, 1, 2, 3, 4);
        assertSame(provider, span.getProvider(new ProviderContext()));
    }

    @Test
    public void ftypBoxReportsItsFourCharacterCode() {
        TypedBox box = new FtypBox(new BoxPayload());
        // The expected code packs 'f', 'r', 't', 's' into one int, the first character in the top
        // byte.
        assertEquals(('f' << 24) | ('r' << 16) | ('t' << 8) | 's', box.getType());
    }

    @Test
    public void contractsHandedInGetTheirDefaults() {
        SourceControl control = new SourceControl();
        // A one-element array lets the lambda and the anonymous source share one mutable item
        // count.
        int[] items = {0};
        SourceInfo info = () -> items[0];
        // Only five methods are implemented here; control, info, isEmpty, getPolicy, isActive and
        // isReady must come from the interface's defaults.
        MediaSource source = new MediaSource() {
            public SourceControl getControl() { return control; }
            public void addItems(Collection added) { items[0] += added.size(); }
            public void removeItems(ArrayList removed) { items[0] -= removed.size(); }
            public SourceInfo getInfo() { return info; }
            public ReleaseResult release() { return new ReleaseResult(); }
        };
        assertSame(control, source.control());
        assertSame(info, source.info());
        // isEmpty is expected to follow the info's count: 0 at first, then 1 after one item is
        // added.
        assertTrue(source.isEmpty());
        source.addItems(Arrays.asList("x"));
        assertFalse(source.isEmpty());
        assertSame(SourcePolicies.DEFAULT, source.getPolicy());
        assertFalse(source.isActive());
        assertTrue(source.isReady());
    }
}
