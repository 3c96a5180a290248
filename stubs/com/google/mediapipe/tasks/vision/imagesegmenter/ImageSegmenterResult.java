/*
 * Stand-in for MediaPipe's image segmenter result (MediaPipe is not served): optional float
 * confidence masks, one a category, and an optional category mask.
 */
package com.google.mediapipe.tasks.vision.imagesegmenter;

import com.google.mediapipe.framework.image.MPImage;

import java.util.List;
import java.util.Optional;

public final class ImageSegmenterResult {
    private final Optional<List<MPImage>> confidenceMasks;
    private final long timestampMs;

    ImageSegmenterResult(Optional<List<MPImage>> confidenceMasks, long timestampMs) {
        this.confidenceMasks = confidenceMasks;
        this.timestampMs = timestampMs;
    }

    public Optional<List<MPImage>> confidenceMasks() {
        return confidenceMasks;
    }

    public Optional<MPImage> categoryMask() {
        return Optional.empty();
    }

    public long timestampMs() {
        return timestampMs;
    }
}
