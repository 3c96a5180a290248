/*
 * The kind of output a player's audio is set up for, as a content type number (3 for a movie; not
 * kept, as the engine stand-in plays no audio).
 */
package unnamed;

public final class AudioAttributes {
    public AudioAttributes(int contentType) {
    }
}
