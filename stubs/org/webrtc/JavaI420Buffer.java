/*
 * Replacement for WebRTC's JavaI420Buffer: an I420 image held in Java byte buffers, with a
 * reference count that runs a release callback when it drops to zero.
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideU;
    private final int strideV;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU,
            int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
        this.strideY = strideY;
        this.strideU = strideU;
        this.strideV = strideV;
        this.releaseCallback = releaseCallback;
    }

    /** Wraps existing planes; each plane must hold its rows at the given stride. */
    public static JavaI420Buffer wrap(int width, int height, ByteBuffer dataY, int strideY,
            ByteBuffer dataU, int strideU, ByteBuffer dataV, int strideV, Runnable releaseCallback) {
        int chromaHeight = (height + 1) / 2;
        // Heap planes are accepted here, unlike WebRTC, which requires direct byte buffers.
        if (dataY.capacity() < strideY * (height - 1) + width
                || dataU.capacity() < strideU * (chromaHeight - 1) + (width + 1) / 2
                || dataV.capacity() < strideV * (chromaHeight - 1) + (width + 1) / 2) {
            throw new IllegalArgumentException("plane too small for " + width + "x" + height);
        }
        return new JavaI420Buffer(width, height, dataY.slice(), strideY, dataU.slice(), strideU,
                dataV.slice(), strideV, releaseCallback);
    }

    /** Allocates one direct buffer holding the three planes back to back, tightly packed. */
    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int sizeY = width * height;
        int sizeC = chromaWidth * chromaHeight;
        // Left to the garbage collector with no release callback, unlike WebRTC, which frees
        // native memory on the last release.
        ByteBuffer all = ByteBuffer.allocateDirect(sizeY + 2 * sizeC);
        return new JavaI420Buffer(width, height, slice(all, 0, sizeY), width,
                slice(all, sizeY, sizeC), chromaWidth, slice(all, sizeY + sizeC, sizeC), chromaWidth, null);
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
        retain();
        return this;
    }

    @Override
    public void retain() {
        // No check here, unlike WebRTC, which throws when retaining a buffer already released to
        // zero.
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        // Releasing past zero is silent here, unlike WebRTC, which throws IllegalStateException.
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
