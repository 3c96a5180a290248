/*
 * One period of media that a player prepares, selects tracks in, reads and seeks. prepare reports
 * back through PeriodCallback.onPrepared. Positions are in microseconds.
 */
package unnamed;

public interface MediaPeriodHandle extends SequentialLoader {
    void prepare(PeriodCallback callback, long positionUs);

    /** Throws an error that stopped preparation or loading, if there is one. */
    void maybeThrowError();

    TrackGroups getTrackGroups();

    /** Returns the position at which the selected tracks start. */
    long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags, SampleSource[] streams, boolean[] streamResetFlags, long positionUs);

    void discardBuffer(long positionUs, boolean toKeyframe);

    /** Returns the position of a discontinuity, or -9223372036854775807L when there is none. */
    long readDiscontinuity();

    long seekTo(long positionUs);

    long adjustSeekPosition(long positionUs, SeekConfig seekConfig);
}
