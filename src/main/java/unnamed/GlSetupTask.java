/*
 * The GL thread's first task for a renderer (kind 0, not kept): sets up GL through initGl, marks
 * the renderer ready and has the main thread hand its input surface to the player. A failed
 * set-up is reported once through the renderer's reportError.
 */
package unnamed;

public final class GlSetupTask implements Runnable {
    public final GlRenderer renderer;

    public GlSetupTask(GlRenderer renderer, int kind) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        try {
            renderer.initGl();
        } catch (RuntimeException e) {
            renderer.reportError(String.valueOf(e.getMessage()));
            return;
        }
        renderer.ready = true;
        renderer.mainHandler.post(new MainThreadTask(renderer, 0));
    }
}
