/*
 * Part of the media player engine stand-in: a component of a player that holds it, for the
 * forwarders that pass events to it.
 */
package unnamed;

public final class PlayerComponent {
    public final ExoPlayerImpl player;

    public PlayerComponent(ExoPlayerImpl player) {
        this.player = player;
    }
}
