/*
 * A player's error state built on its metadata (not kept); b is the state with no error.
 */
package unnamed;

public final class PlayerError {
    public static final PlayerError b = new PlayerError(EmptyMetadata.p);

    public PlayerError(EmptyMetadata metadata) {
    }
}
