/*
 * Listener that a player engine calls on its application looper: video size, tracks, playback
 * state (1 idle, 2 buffering, 3 ready, 4 ended) and errors. Each call does nothing by default.
 */
package unnamed;

public interface PlayerListener {
    default void onVideoSizeChanged(VideoSize videoSize) {
    }

    default void onTracksChanged(TrackInfo trackInfo) {
    }

    default void onPlaybackStateChanged(int state) {
    }

    default void onPlayerError(PlaybackException error) {
    }
}
