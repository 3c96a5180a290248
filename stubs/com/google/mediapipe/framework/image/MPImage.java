/*
 * Stand-in for MediaPipe's image container (MediaPipe is not served): the size of a Bitmap, or a
 * byte buffer of pixels with its size.
 */
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class MPImage implements Closeable {
    final ByteBuffer buffer;
    private final int width;
    private final int height;

    MPImage(Bitmap bitmap) {
        this.buffer = null;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /** An image whose pixels are the given buffer, e.g. a float confidence mask. */
    public MPImage(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
    }
}
