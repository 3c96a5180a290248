/*
 * The kind of output a player's audio is set up for, as a mode number (3 for a movie; not kept, as
 * the engine stand-in plays no audio).
 */
package unnamed;

public final class ScalingMode {
    public ScalingMode(int mode) {
    }
}
