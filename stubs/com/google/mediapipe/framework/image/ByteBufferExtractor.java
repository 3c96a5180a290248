/*
 * Stand-in for MediaPipe's byte buffer extractor (MediaPipe is not served): returns an image's
 * pixel buffer, converting a Bitmap to RGBA bytes.
 */
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

public final class ByteBufferExtractor {
    public static ByteBuffer extract(MPImage image) {
        if (image.buffer != null) {
            return image.buffer.asReadOnlyBuffer().order(image.buffer.order());
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        ByteBuffer out = ByteBuffer.allocateDirect(w * h * 4);
        for (int c : argb) {
            out.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
        }
        out.rewind();
        return out;
    }
}
