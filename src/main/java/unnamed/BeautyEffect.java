/*
 * One effect stage of GpuFramePipeline. render draws the stage from a source texture into a
 * render target; a stage that fails is marked, reports hasFailed, and the pipeline stops choosing
 * it. isEnabled picks a stage for the chain, isActive asks for face tracking on the frame, and
 * release frees the stage's GL objects.
 */
package unnamed;

public interface BeautyEffect {
    String getName();

    /** By default a stage is chosen whenever it is active. */
    default boolean isEnabled() {
        return isActive();
    }

    /** Stages that need no face tracking keep the default. */
    default boolean isActive() {
        return false;
    }

    void render(FrameInput frame, int sourceTexture, RenderTarget target);

    void markFailed();

    boolean hasFailed();

    void release();
}
