/*
 * Stands in for a media period that is created later. It records the listener and a pending seek
 * position until createPeriod builds the real period from mediaSourceHolder. Preparation works in
 * either order: if prepare comes first, createPeriod prepares the new period at once; if
 * createPeriod comes first, prepare does it. Most other calls forward straight to the real period
 * and so need createPeriod to have run. Callbacks from the real period are passed on with this
 * wrapper in its place.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class DeferredMediaPeriod implements MediaPeriodHandle, PeriodCallback {
    public final BufferAllocator allocator;
    public long pendingSeekUs;
    public PeriodCallback listener;
    public MediaPeriodHandle period;
    public final MediaPeriodId id;
    public final long startPositionUs;
    public PeriodSource mediaSourceHolder;

    public DeferredMediaPeriod(MediaPeriodId id, BufferAllocator bufferAllocator, long startPositionUs) {
        this.id = id;
        this.allocator = bufferAllocator;
        this.startPositionUs = startPositionUs;
        // -9223372036854775807L marks an unset position
        this.pendingSeekUs = -9223372036854775807L;
    }

    public final void createPeriod(MediaPeriodId id) {
        // The period starts at the pending seek when one is set, otherwise at startPositionUs.
        long positionUs = this.pendingSeekUs;
        if (positionUs == -9223372036854775807L) {
            positionUs = this.startPositionUs;
        }
        // mediaSourceHolder must be set before this call.
        Preconditions.checkNotNull(this.mediaSourceHolder);
        MediaPeriodHandle created = this.mediaSourceHolder.createPeriod(id, this.allocator, positionUs);
        this.period = created;
        // A non-null listener means prepare was already called, so the new period is prepared here
        // using the same position rule.
        if (this.listener != null) {
            created.prepare(this, positionUs);
        }
    }

    @Override
    public final void onPrepared(MediaPeriodHandle preparedPeriod) {
        PeriodCallback callback = this.listener;
        // The listener is given this wrapper rather than the inner period, so it keeps dealing
        // with one object.
        callback.onPrepared(this);
    }

    @Override
    public final long adjustSeekPosition(long positionUs, SeekConfig seekConfig) {
        MediaPeriodHandle current = this.period;
        return current.adjustSeekPosition(positionUs, seekConfig);
    }

    @Override
    public final void onLoadRequested(SequentialLoader loader) {
        LoaderCallback callback = this.listener;
        callback.onLoadRequested(this);
    }

    @Override
    public final long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags, SampleSource[] streams, boolean[] streamResetFlags, long positionUs) {
        long selectedPositionUs;
        long seekUs = this.pendingSeekUs;
        // The pending seek replaces positionUs only when the caller asks for startPositionUs. For
        // example, with start 0 and pending 5000, a request for 0 selects at 5000, while a request
        // for 2000 stays at 2000. Either way the pending seek is used at most once and then
        // cleared.
        if (seekUs == -9223372036854775807L || positionUs != this.startPositionUs) {
            selectedPositionUs = positionUs;
        } else {
            selectedPositionUs = seekUs;
        }
        this.pendingSeekUs = -9223372036854775807L;
        MediaPeriodHandle current = this.period;
        return current.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, selectedPositionUs);
    }

    @Override
    public final long getBufferedPosition() {
        MediaPeriodHandle current = this.period;
        return current.getBufferedPosition();
    }

    @Override
    public final void maybeThrowError() {
        // Before the period exists, errors come from the source holder instead. If neither is set,
        // nothing is thrown.
        MediaPeriodHandle current = this.period;
        if (current != null) {
            current.maybeThrowError();
        } else {
            PeriodSource holder = this.mediaSourceHolder;
            if (holder != null) {
                holder.checkSourceError();
            }
        }
    }

    @Override
    public final long seekTo(long positionUs) {
        MediaPeriodHandle current = this.period;
        return current.seekTo(positionUs);
    }

    @Override
    public final boolean isLoading() {
        // Returns false rather than failing while there is no period yet.
        MediaPeriodHandle current = this.period;
        if (current != null && current.isLoading()) {
            return true;
        }
        return false;
    }

    @Override
    public final long readDiscontinuity() {
        MediaPeriodHandle current = this.period;
        return current.readDiscontinuity();
    }

    @Override
    public final void prepare(PeriodCallback callback, long positionUs) {
        long preparePositionUs;
        this.listener = callback;
        MediaPeriodHandle current = this.period;
        // Without a period, only the listener is stored, and createPeriod does the preparation
        // later.
        if (current != null) {
            long seekUs = this.pendingSeekUs;
            if (seekUs != -9223372036854775807L) {
                preparePositionUs = seekUs;
            } else {
                preparePositionUs = this.startPositionUs;
            }
            current.prepare(this, preparePositionUs);
        }
    }

    @Override
    public final TrackGroups getTrackGroups() {
        MediaPeriodHandle current = this.period;
        return current.getTrackGroups();
    }

    @Override
    public final boolean continueLoading(LoadInfo loadInfo) {
        MediaPeriodHandle current = this.period;
        // Like isLoading, this returns false when no period has been created.
        if (current != null && current.continueLoading(loadInfo)) {
            return true;
        }
        return false;
    }

    @Override
    public final long getNextLoadPosition() {
        MediaPeriodHandle current = this.period;
        return current.getNextLoadPosition();
    }

    @Override
    public final void discardBuffer(long positionUs, boolean toKeyframe) {
        MediaPeriodHandle current = this.period;
        current.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        MediaPeriodHandle current = this.period;
        current.reevaluateBuffer(positionUs);
    }
}
