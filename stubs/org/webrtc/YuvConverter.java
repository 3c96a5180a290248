/*
 * Replacement for WebRTC's texture-to-I420 converter: draws the texture buffer into a framebuffer
 * as RGBA, reads it back and converts the pixels to I420 planes (BT.601, limited range). Must run
 * on the thread that owns the texture's GL context.
 */
package org.webrtc;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class YuvConverter {
    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer buffer) {
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int[] ids = new int[2];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        // This stub attaches the texture directly and reads it back without applying the buffer's
        // transform matrix, unlike WebRTC's converter, which draws the texture through that matrix
        // before converting it.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                buffer.getType().getGlTarget(), buffer.getTextureId(), 0);
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, ids, 0);
        JavaI420Buffer out = JavaI420Buffer.allocate(width, height);
        ByteBuffer y = out.getDataY();
        ByteBuffer u = out.getDataU();
        ByteBuffer v = out.getDataV();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = (row * width + col) * 4;
                int r = rgba.get(p) & 255;
                int g = rgba.get(p + 1) & 255;
                int b = rgba.get(p + 2) & 255;
                y.put(row * out.getStrideY() + col, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (row % 2 == 0 && col % 2 == 0) {
                    u.put((row / 2) * out.getStrideU() + col / 2, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    v.put((row / 2) * out.getStrideV() + col / 2, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }
}
