/*
 * A player's playback options; DEFAULT is the one a builder starts with.
 */
package unnamed;

public final class PlaybackOptions {
    public static final PlaybackOptions DEFAULT = new PlaybackOptions();
}
