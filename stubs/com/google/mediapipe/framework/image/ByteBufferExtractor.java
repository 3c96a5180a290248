/*
 * Stand-in for MediaPipe's byte buffer extractor (MediaPipe is not served): returns the pixel
 * buffer of an image made from one, such as a segmenter's confidence mask.
 */
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

public final class ByteBufferExtractor {
    public static ByteBuffer extract(MPImage image) {
        return image.buffer.asReadOnlyBuffer().order(image.buffer.order());
    }
}
