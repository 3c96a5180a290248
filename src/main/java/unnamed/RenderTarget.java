/*
 * An RGBA texture with its framebuffer, created or re-specified by resize and freed by release.
 * width and height stay 0 until the first resize, so callers compare them with the size they need.
 */
package unnamed;

import android.opengl.GLES20;

public final class RenderTarget {
    public int width;
    public int height;
    public int texture;
    public int fbo;

    /** Creates the texture and framebuffer on first use and sizes the texture to width × height. */
    public void resize(int width, int height) {
        int[] ids = new int[1];
        if (texture == 0) {
            GLES20.glGenTextures(1, ids, 0);
            texture = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (fbo == 0) {
            GLES20.glGenFramebuffers(1, ids, 0);
            fbo = ids[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        this.width = width;
        this.height = height;
    }

    public int framebuffer() {
        return fbo;
    }

    /** Deletes the texture and framebuffer; the next resize creates new ones. */
    public void release() {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        if (fbo != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{fbo}, 0);
        }
        texture = 0;
        fbo = 0;
        width = 0;
        height = 0;
    }
}
