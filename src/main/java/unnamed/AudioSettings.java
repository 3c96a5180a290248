/*
 * A player's audio settings; DEFAULT is the one a builder starts with.
 */
package unnamed;

public final class AudioSettings {
    public static final AudioSettings DEFAULT = new AudioSettings();
}
