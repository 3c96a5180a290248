/*
 * Passes each received int to the player in target.player as sendRendererMessage(1, value, 19),
 * dropping it while that player's playerReleased flag is set.
 */
package unnamed;

import java.util.function.IntConsumer;

public final class IntEventForwarder implements IntConsumer {
  public final PlayerComponent target;

  public IntEventForwarder(PlayerComponent target) {
    this.target = target;
  }

  @Override
  public final void accept(int foregroundMode) {
    ExoPlayerImpl player = target.player;
    if (player.playerReleased) {
      return;
    }
    player.sendRendererMessage(1, foregroundMode, 19);
  }
}
