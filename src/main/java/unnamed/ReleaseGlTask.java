/*
 * The GL thread's last task for a renderer (kind 0, not kept): stops drawing, frees the
 * renderer's GL and EGL resources through releaseGl, and counts the latch down even when that
 * fails.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class ReleaseGlTask implements Runnable {
    public final GlRenderer renderer;
    public final CountDownLatch latch;

    public ReleaseGlTask(int kind, GlRenderer renderer, CountDownLatch latch) {
        this.renderer = renderer;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            renderer.ready = false;
            renderer.releaseGl();
        } finally {
            latch.countDown();
        }
    }
}
