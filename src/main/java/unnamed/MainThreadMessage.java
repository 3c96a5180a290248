/*
 * Carries a renderer's GL error text to the main thread (kind 2, not kept), where the player sends
 * it as a "decoder" error.
 */
package unnamed;

public final class MainThreadMessage implements Runnable {
    public final GlRenderer renderer;
    public final String message;

    public MainThreadMessage(int kind, GlRenderer renderer, String message) {
        this.renderer = renderer;
        this.message = message;
    }

    @Override
    public final void run() {
        renderer.listener.sendError("decoder", message);
    }
}
