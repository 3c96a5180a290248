/*
 * Stand-in for MediaPipe's face landmarker (MediaPipe is not served, and a model's inference is
 * beyond this project). It needs a model as the real task does, but finds no face: for every
 * frame it returns one upright frontal face, centred a little above the middle and sized from the
 * image (its height is half the shorter side), as the 478 face mesh landmarks (468 mesh points
 * and two irises of five). Points of the contours the code names (face oval, eyes, irises, brows,
 * lips, nose) lie on those features; the other mesh points are spread over the face.
 */
package com.google.mediapipe.tasks.vision.facelandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FaceLandmarker extends BaseVisionTaskApi {
    private static final int[] OVAL = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365,
            379, 378, 400, 377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};
    private static final int[][] EYES = {
            {33, 246, 161, 160, 159, 158, 157, 173, 133}, {33, 7, 163, 144, 145, 153, 154, 155, 133},
            {263, 466, 388, 387, 386, 385, 384, 398, 362}, {263, 249, 390, 373, 374, 380, 381, 382, 362}};
    private static final int[][] BROWS = {{70, 63, 105, 66, 107}, {46, 53, 52, 65, 55},
            {300, 293, 334, 296, 336}, {276, 283, 282, 295, 285}};
    private static final int[] LIP_OUTER = {61, 185, 40, 39, 37, 0, 267, 269, 270, 409, 291,
            375, 321, 405, 314, 17, 84, 181, 91, 146};
    private static final int[] LIP_INNER = {78, 191, 80, 81, 82, 13, 312, 311, 310, 415, 308,
            324, 318, 402, 317, 14, 87, 178, 88, 95};
    /** Nose and cheek points as {index, u, v} in face units (u across, v down, -1..1). */
    private static final float[][] NAMED = {{168, 0, -0.26f}, {6, 0, -0.14f}, {197, 0, -0.02f}, {195, 0, 0.06f},
            {5, 0, 0.14f}, {4, 0, 0.2f}, {1, 0, 0.24f}, {19, 0, 0.28f}, {94, 0, 0.31f}, {2, 0, 0.33f},
            {164, 0, 0.38f}, {193, -0.11f, -0.2f}, {417, 0.11f, -0.2f}, {129, -0.14f, 0.24f}, {358, 0.14f, 0.24f},
            {98, -0.12f, 0.3f}, {327, 0.12f, 0.3f}, {50, -0.5f, 0.18f}, {280, 0.5f, 0.18f}, {205, -0.42f, 0.3f},
            {425, 0.42f, 0.3f}, {116, -0.62f, 0.02f}, {345, 0.62f, 0.02f}, {123, -0.6f, 0.12f}, {352, 0.6f, 0.12f},
            {187, -0.55f, 0.32f}, {411, 0.55f, 0.32f}, {117, -0.52f, 0.06f}, {346, 0.52f, 0.06f},
            {118, -0.42f, 0.07f}, {347, 0.42f, 0.07f}, {101, -0.3f, 0.12f}, {330, 0.3f, 0.12f},
            {36, -0.24f, 0.2f}, {266, 0.24f, 0.2f}, {151, 0, -0.7f}, {9, 0, -0.4f}, {8, 0, -0.33f},
            {199, 0, 0.86f}, {175, 0, 0.94f}, {18, 0, 0.74f}};

    private final int numFaces;

    private FaceLandmarker(RunningMode mode, int numFaces) {
        super(mode);
        this.numFaces = numFaces;
    }

    public static FaceLandmarker createFromOptions(Context context, FaceLandmarkerOptions options) {
        if (options.baseOptions.modelAssetBuffer().remaining() == 0) {
            throw new IllegalStateException("Model asset is empty.");
        }
        return new FaceLandmarker(options.runningMode, options.numFaces);
    }

    public FaceLandmarkerResult detectForVideo(MPImage image, long timestampMs) {
        checkVideoTimestamp(timestampMs);
        if (numFaces < 1) {
            return new FaceLandmarkerResult(Collections.emptyList());
        }
        return new FaceLandmarkerResult(Collections.singletonList(face(image.getWidth(), image.getHeight())));
    }

    /** The 478 landmarks of the stand-in face for an image of the given size. */
    private static List<NormalizedLandmark> face(int width, int height) {
        float[] u = new float[478];
        float[] v = new float[478];
        // Mesh points not placed below are spread over the inner face on a sunflower spiral.
        for (int i = 0; i < 468; i++) {
            double r = 0.8 * Math.sqrt((i + 0.5) / 468.0);
            double a = i * 2.39996323;
            u[i] = (float) (r * Math.cos(a));
            v[i] = (float) (r * Math.sin(a));
        }
        for (int i = 0; i < OVAL.length; i++) {
            double a = Math.toRadians(-90 + i * 10);
            u[OVAL[i]] = (float) Math.cos(a);
            v[OVAL[i]] = (float) Math.sin(a);
        }
        for (int e = 0; e < 4; e++) {
            float side = e < 2 ? -1 : 1;
            float lid = e % 2 == 0 ? -1 : 1;
            for (int k = 0; k < 9; k++) {
                double t = k / 8.0;
                u[EYES[e][k]] = side * (float) (0.6 - 0.38 * t);
                v[EYES[e][k]] = -0.15f + lid * 0.08f * (float) Math.sin(Math.PI * t);
            }
            for (int k = 0; k < 5; k++) {
                u[BROWS[e][k]] = side * (0.72f - 0.14f * k);
                v[BROWS[e][k]] = (e % 2 == 0 ? -0.44f : -0.37f) + 0.004f * (k - 2) * (k - 2);
            }
        }
        for (int s = 0; s < 2; s++) {
            float cu = s == 0 ? -0.41f : 0.41f;
            int c = s == 0 ? 468 : 473;
            u[c] = cu;
            v[c] = -0.15f;
            for (int k = 0; k < 4; k++) {
                u[c + 1 + k] = cu + 0.07f * (float) Math.cos(k * Math.PI / 2);
                v[c + 1 + k] = -0.15f - 0.07f * (float) Math.sin(k * Math.PI / 2);
            }
        }
        lips(u, v, LIP_OUTER, 0.36f, 0.11f, 0.13f);
        lips(u, v, LIP_INNER, 0.29f, 0.025f, 0.025f);
        for (float[] p : NAMED) {
            u[(int) p[0]] = p[1];
            v[(int) p[0]] = p[2];
        }
        float side = Math.min(width, height);
        float rx = 0.19f * side / width;
        float ry = 0.25f * side / height;
        List<NormalizedLandmark> face = new ArrayList<>(478);
        for (int i = 0; i < 478; i++) {
            float z = -0.05f * (1f - u[i] * u[i]);
            face.add(NormalizedLandmark.create(0.5f + u[i] * rx, 0.45f + v[i] * ry, z));
        }
        return face;
    }

    /** A ring of 20 points from the left corner along the upper edge and back along the lower. */
    private static void lips(float[] u, float[] v, int[] ring, float halfWidth, float up, float down) {
        for (int k = 0; k < 20; k++) {
            double t = k <= 10 ? k / 10.0 : (20 - k) / 10.0;
            float arc = (float) Math.sin(Math.PI * t);
            u[ring[k]] = halfWidth * (float) (2 * t - 1);
            v[ring[k]] = 0.52f + (k <= 10 ? -up : down) * arc;
        }
    }

    public static final class FaceLandmarkerOptions {
        final BaseOptions baseOptions;
        final RunningMode runningMode;
        final int numFaces;

        private FaceLandmarkerOptions(Builder builder) {
            this.baseOptions = builder.baseOptions;
            this.runningMode = builder.runningMode;
            this.numFaces = builder.numFaces;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private BaseOptions baseOptions;
            private RunningMode runningMode = RunningMode.IMAGE;
            private int numFaces = 1;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setNumFaces(int numFaces) {
                this.numFaces = numFaces;
                return this;
            }

            public Builder setMinFaceDetectionConfidence(float confidence) {
                return this;
            }

            public Builder setMinFacePresenceConfidence(float confidence) {
                return this;
            }

            public Builder setMinTrackingConfidence(float confidence) {
                return this;
            }

            public FaceLandmarkerOptions build() {
                if (baseOptions == null) {
                    throw new IllegalArgumentException("baseOptions is required");
                }
                return new FaceLandmarkerOptions(this);
            }
        }
    }
}
