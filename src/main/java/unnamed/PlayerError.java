/*
 * A player's error state built on its metadata (not kept); NONE is the state with no error.
 */
package unnamed;

public final class PlayerError {
    public static final PlayerError NONE = new PlayerError(EmptyMetadata.INSTANCE);

    public PlayerError(EmptyMetadata metadata) {
    }
}
