/*
 * A window of a timeline, filled in place by set: its media item, whether it is dynamic and its
 * duration in microseconds (-9223372036854775807L when unknown); the other values set is given are
 * not kept. isPlaceholder tells that the window stands for media whose real timeline is not known
 * yet.
 */
package unnamed;

public final class TimelineWindow {
    public MediaItem mediaItem;
    public boolean isDynamic;
    public long durationUs;
    public boolean isPlaceholder;

    /** Clears isPlaceholder: a caller that fills a placeholder sets it again afterwards. */
    public void set(MediaItem mediaItem, Object manifest, long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, boolean isSeekable, boolean isDynamic, Object liveConfiguration, long defaultPositionUs, long durationUs, int firstPeriodIndex, long positionInFirstPeriodUs) {
        this.mediaItem = mediaItem;
        this.isDynamic = isDynamic;
        this.durationUs = durationUs;
        this.isPlaceholder = false;
    }
}
