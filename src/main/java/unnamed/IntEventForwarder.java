/*
 * Passes each received int to the player in target.c as A(1, value, 19), dropping it while that
 * player's d0 flag is set.
 */
package unnamed;

import java.util.function.IntConsumer;

public final class IntEventForwarder implements IntConsumer {
  public final ct0 target;

  public IntEventForwarder(ct0 target) {
    this.target = target;
  }

  @Override
  public final void accept(int foregroundMode) {
    ExoPlayerImpl player = target.c;
    if (player.d0) {
      return;
    }
    player.A(1, foregroundMode, 19);
  }
}
