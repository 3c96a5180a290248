/*
 * Maps between playback time and byte position in a media stream, so that a player can seek in it.
 */
package unnamed;

public interface StreamSeeker {
    long getTimeUs(long position);

    long getDataEndPosition();

    boolean isSeekable();

    SeekPointPair getSeekPoints(long timeUs);

    int getAverageBitrate();

    long getDurationUs();
}
