/*
 * The kind of output a player's audio is set up for, as a mode number (3 for a movie).
 */
package unnamed;

public final class ScalingMode {
    public final int mode;

    public ScalingMode(int mode) {
        this.mode = mode;
    }
}
