/*
 * Stand-in for MediaPipe's Bitmap image builder (MediaPipe is not served): wraps a Bitmap in an
 * MPImage.
 */
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public class BitmapImageBuilder {
    private final Bitmap bitmap;

    public BitmapImageBuilder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MPImage build() {
        return new MPImage(bitmap);
    }
}
