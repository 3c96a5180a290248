/*
 * Part of the media player engine stand-in: a component of a player that holds it as c, for
 * the forwarders that pass events to it.
 */
package unnamed;

public final class ct0 {
    public final ExoPlayerImpl c;

    public ct0(ExoPlayerImpl player) {
        this.c = player;
    }
}
