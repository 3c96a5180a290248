/*
 * A player's error state built on its metadata; b is the state with no error.
 */
package unnamed;

public final class PlayerError {
    public static final PlayerError b = new PlayerError(EmptyMetadata.p);
    public final EmptyMetadata metadata;

    public PlayerError(EmptyMetadata metadata) {
        this.metadata = metadata;
    }
}
