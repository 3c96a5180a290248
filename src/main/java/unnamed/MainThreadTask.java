/*
 * Runs a renderer's notice on the main thread, unless its player is disposed: code 0 hands the
 * renderer's input surface to the player as its video output, 1 sends the "firstFrame" event
 * after the first frame is drawn, and 2 reports the lost draw surface as a "decoder" error.
 */
package unnamed;

public final class MainThreadTask implements Runnable {
    public final GlRenderer renderer;
    public final int code;

    public MainThreadTask(GlRenderer renderer, int code) {
        this.renderer = renderer;
        this.code = code;
    }

    @Override
    public final void run() {
        ExoVideoPlayer player = renderer.listener;
        if (player.released) {
            return;
        }
        if (code == 0) {
            player.player.setVideoSurface(renderer.inputSurface);
        } else if (code == 1) {
            player.eventSink.send("firstFrame", null, null);
        } else {
            player.sendError("decoder", "Video yüzeyi kayboldu.");
        }
    }
}
