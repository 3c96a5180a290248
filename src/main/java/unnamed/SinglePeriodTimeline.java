/*
 * Timeline with exactly one window and one period, both placeholders: the window wraps the given
 * MediaItem and is flagged isPlaceholder, and the period's uid is PlaceholderUid.UID.
 */
package unnamed;

public final class SinglePeriodTimeline extends BaseTimeline {
    public final MediaItem mediaItem;
    public SinglePeriodTimeline(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        // Compares by reference, so only that exact uid object maps to index 0; anything else
        // gives -1.
        return uid == PlaceholderUid.UID ? 0 : -1;
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        // The index argument is ignored, and the passed Period is filled in place and returned;
        // ids are set only when setIds is true.
        period.set(setIds ? Integer.valueOf(0) : null, setIds ? PlaceholderUid.UID : null, 0, -9223372036854775807L, 0L, MediaConstants.NONE, true);
        return period;
    }

    @Override
    public final int getPeriodCount() {
        return 1;
    }

    @Override
    public final Object getUidOfPeriod(int index) {
        return PlaceholderUid.UID;
    }

    @Override
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionMs) {
        window.set(this.mediaItem, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);
        // Written after set, so the returned window is always flagged as a placeholder;
        // windowIndex and defaultPositionMs are not used.
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }
}
