/*
 * Per-frame parameters that GpuFramePipeline hands to the face tracker and to every stage: the
 * input size and rotation, the upright (display) size, the transforms between texture and
 * upright coordinates, the stage-0 copy of the input and a small upright canvas of it that
 * drawInto redraws once per frame.
 */
package unnamed;

import android.opengl.GLES20;

public final class FrameInput {
    public final ShaderProgram shaders;
    public int width;
    public int height;
    public int rotation;
    public int displayWidth;
    public int displayHeight;
    /** Size of the small upright working copy (canvas). */
    public int targetWidth;
    public int targetHeight;
    public long timestampNs;
    public long frameNumber;
    /** Texture of the stage-0 copy of the input. */
    public int outputTexture;
    /** Rows mapping texture coordinates to upright ones, and upright ones back to the texture. */
    public float[] displayTransform = Rotations.displayMatrix(0);
    public float[] screenTransform = Rotations.landmarkMatrix(0);
    public final RenderTarget canvas = new RenderTarget();
    /** frameNumber the canvas was drawn from, -1 when it must be redrawn. */
    public long canvasVersion = -1L;

    public FrameInput(ShaderProgram shaders) {
        this.shaders = shaders;
    }

    /** Binds the target's framebuffer with a viewport covering it. */
    public void bindOutput(RenderTarget target) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer());
        GLES20.glViewport(0, 0, target.width, target.height);
    }

    /** Draws the stage-0 copy upright into target at width × height, leaving target bound. */
    public void drawInto(RenderTarget target, int width, int height) {
        if (target.width != width || target.height != height) {
            target.resize(width, height);
        }
        bindOutput(target);
        int program = shaders.rotateProgram;
        float[] rows = screenTransform;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glUniform1i(shaders.uniformLocation(program, "uTex"), 0);
        GLES20.glUniform3f(shaders.uniformLocation(program, "uR0"), rows[0], rows[1], rows[2]);
        GLES20.glUniform3f(shaders.uniformLocation(program, "uR1"), rows[3], rows[4], rows[5]);
        shaders.drawQuad(program);
    }
}
