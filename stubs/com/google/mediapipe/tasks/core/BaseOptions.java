/*
 * Stand-in for MediaPipe's task base options (MediaPipe is not served): the model, as an in-memory
 * buffer.
 */
package com.google.mediapipe.tasks.core;

import java.nio.ByteBuffer;

public final class BaseOptions {
    private final ByteBuffer modelAssetBuffer;

    private BaseOptions(Builder builder) {
        this.modelAssetBuffer = builder.modelAssetBuffer;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ByteBuffer modelAssetBuffer() {
        return modelAssetBuffer;
    }

    public static final class Builder {
        private ByteBuffer modelAssetBuffer;

        public Builder setModelAssetBuffer(ByteBuffer buffer) {
            this.modelAssetBuffer = buffer;
            return this;
        }

        public BaseOptions build() {
            // Throws without a buffer, unlike MediaPipe, which also accepts a model path or file
            // descriptor.
            if (modelAssetBuffer == null) {
                throw new IllegalArgumentException("Please specify the model asset buffer.");
            }
            return new BaseOptions(this);
        }
    }
}
