/*
 * Stand-in for MediaPipe's image segmenter (MediaPipe is not served, and a model's inference is
 * beyond this project). It needs a model as the real task does, but finds no person: for every
 * frame it returns two float confidence masks of the image's size, background (index 0) and
 * person (index 1), where the person is a head-and-shoulders shape centred in the frame with a
 * soft edge a few pixels wide.
 */
package com.google.mediapipe.tasks.vision.imagesegmenter;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Optional;

public final class ImageSegmenter extends BaseVisionTaskApi {
    private final boolean confidenceMasks;

    private ImageSegmenter(RunningMode mode, boolean confidenceMasks) {
        super(mode);
        this.confidenceMasks = confidenceMasks;
    }

    public static ImageSegmenter createFromOptions(Context context, ImageSegmenterOptions options) {
        if (options.baseOptions.modelAssetBuffer().remaining() == 0) {
            throw new IllegalStateException("Model asset is empty.");
        }
        return new ImageSegmenter(options.runningMode, options.outputConfidenceMasks);
    }

    public ImageSegmenterResult segmentForVideo(MPImage image, long timestampMs) {
        checkVideoTimestamp(timestampMs);
        if (!confidenceMasks) {
            return new ImageSegmenterResult(Optional.empty());
        }
        int w = image.getWidth();
        int h = image.getHeight();
        ByteBuffer person = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        ByteBuffer background = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        FloatBuffer p = person.asFloatBuffer();
        FloatBuffer b = background.asFloatBuffer();
        float edge = Math.max(1f, Math.min(w, h) / 40f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float c = Math.max(0f, Math.min(1f, 0.5f + inside(x + 0.5f, y + 0.5f, w, h) / edge));
                p.put(c);
                b.put(1f - c);
            }
        }
        return new ImageSegmenterResult(Optional.of(Arrays.asList(
                new MPImage(background, w, h), new MPImage(person, w, h))));
    }

    /** Signed distance-like depth of a point inside the person shape, in pixels (negative outside). */
    private static float inside(float x, float y, int w, int h) {
        float s = Math.min(w, h);
        // Head: an ellipse centred at (w/2, 0.4h); body: a wide ellipse rising from the bottom edge.
        float hx = (x - w / 2f) / (0.2f * s);
        float hy = (y - 0.4f * h) / (0.26f * s);
        float head = (1f - (float) Math.sqrt(hx * hx + hy * hy)) * 0.2f * s;
        float bx = (x - w / 2f) / (0.45f * w);
        float by = (y - 1.1f * h) / (0.45f * h);
        float body = (1f - (float) Math.sqrt(bx * bx + by * by)) * 0.45f * Math.min(w, h);
        return Math.max(head, body);
    }

    public static final class ImageSegmenterOptions {
        final BaseOptions baseOptions;
        final RunningMode runningMode;
        final boolean outputConfidenceMasks;

        private ImageSegmenterOptions(Builder builder) {
            this.baseOptions = builder.baseOptions;
            this.runningMode = builder.runningMode;
            this.outputConfidenceMasks = builder.outputConfidenceMasks;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private BaseOptions baseOptions;
            private RunningMode runningMode = RunningMode.IMAGE;
            private boolean outputConfidenceMasks = true;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setOutputConfidenceMasks(boolean output) {
                this.outputConfidenceMasks = output;
                return this;
            }

            public Builder setOutputCategoryMask(boolean output) {
                return this;
            }

            public ImageSegmenterOptions build() {
                if (baseOptions == null) {
                    throw new IllegalArgumentException("baseOptions is required");
                }
                return new ImageSegmenterOptions(this);
            }
        }
    }
}
