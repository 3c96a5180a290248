/*
 * Creates a 2D texture with linear filtering and edge clamping, left bound on unit 0.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Each call makes one new texture name, sets its sampling parameters and returns it still bound.
 */
public final class GlTextures {
    public static int create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Linear filtering without mipmaps keeps the texture complete without uploading mip
        // levels.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 needs edge clamping to sample non-power-of-two sizes.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture has no storage yet, so an image must be uploaded or attached before it is
        // used.
        return ids[0];
    }
}
