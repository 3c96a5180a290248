/*
 * The action a ViewDrawListener runs on a view's first draw. Kind 13 tells the engine's platform
 * view controller, held by the AttachStateListener that scheduled it, that the view has drawn.
 */
package unnamed;

public final class FrameDrawnAction implements Runnable {
    public final Object target;

    public FrameDrawnAction(Object target, int kind) {
        this.target = target;
    }

    @Override
    public void run() {
        ((io.flutter.plugin.platform.FrameDrawnListener) ((AttachStateListener) target).arg).onFrameDrawn();
    }
}
