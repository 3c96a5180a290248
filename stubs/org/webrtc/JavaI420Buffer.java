/*
 * Replacement for WebRTC's JavaI420Buffer: an I420 image held in one direct Java byte buffer. The
 * garbage collector frees it, so retain and release have nothing to count.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
            int strideU, ByteBuffer dataV, int strideV) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
    }

    /** Allocates one direct buffer holding the three planes back to back, tightly packed. */
    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int sizeY = width * height;
        int sizeC = chromaWidth * chromaHeight;
        ByteBuffer all = ByteBuffer.allocateDirect(sizeY + 2 * sizeC);
        return new JavaI420Buffer(width, height, slice(all, 0, sizeY), width,
                slice(all, sizeY, sizeC), chromaWidth, slice(all, sizeY + sizeC, sizeC), chromaWidth);
    }

    private static ByteBuffer slice(ByteBuffer all, int offset, int length) {
        ByteBuffer copy = all.duplicate();
        copy.position(offset);
        copy.limit(offset + length);
        return copy.slice();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideU;
    }

    @Override
    public int getStrideV() {
        return strideV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return this;
    }

    @Override
    public void retain() {
    }

    @Override
    public void release() {
    }
}
