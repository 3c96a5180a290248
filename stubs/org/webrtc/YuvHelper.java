/*
 * Replacement for WebRTC's YuvHelper: copies I420 planes row by row between buffers with their own
 * strides.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public final class YuvHelper {
    public static void I420Copy(ByteBuffer srcY, int srcStrideY, ByteBuffer srcU, int srcStrideU, ByteBuffer srcV,
            int srcStrideV, ByteBuffer dstY, int dstStrideY, ByteBuffer dstU, int dstStrideU, ByteBuffer dstV,
            int dstStrideV, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        copyPlane(srcY, srcStrideY, dstY, dstStrideY, width, height);
        copyPlane(srcU, srcStrideU, dstU, dstStrideU, chromaWidth, chromaHeight);
        copyPlane(srcV, srcStrideV, dstV, dstStrideV, chromaWidth, chromaHeight);
    }

    private static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            // This stub moves the positions of all six buffers, unlike WebRTC's native copy, which
            // leaves them unchanged.
            src.position(y * srcStride);
            src.get(row, 0, width);
            dst.position(y * dstStride);
            dst.put(row, 0, width);
        }
    }
}
