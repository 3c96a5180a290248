/*
 * Stand-in for MediaPipe's face landmarker result (MediaPipe is not served): the landmarks of each
 * face found, and the frame's timestamp.
 */
package com.google.mediapipe.tasks.vision.facelandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.List;

public final class FaceLandmarkerResult {
    private final List<List<NormalizedLandmark>> faceLandmarks;
    private final long timestampMs;

    FaceLandmarkerResult(List<List<NormalizedLandmark>> faceLandmarks, long timestampMs) {
        this.faceLandmarks = faceLandmarks;
        this.timestampMs = timestampMs;
    }

    public List<List<NormalizedLandmark>> faceLandmarks() {
        return faceLandmarks;
    }

    public long timestampMs() {
        return timestampMs;
    }
}
