/*
 * Stand-in for MediaPipe's task base options (MediaPipe is not served): where the model comes
 * from, as an asset path or an in-memory buffer.
 */
package com.google.mediapipe.tasks.core;

import java.nio.ByteBuffer;

public final class BaseOptions {
    private final String modelAssetPath;
    private final ByteBuffer modelAssetBuffer;

    private BaseOptions(Builder builder) {
        this.modelAssetPath = builder.modelAssetPath;
        this.modelAssetBuffer = builder.modelAssetBuffer;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String modelAssetPath() {
        return modelAssetPath;
    }

    public ByteBuffer modelAssetBuffer() {
        return modelAssetBuffer;
    }

    public static final class Builder {
        private String modelAssetPath;
        private ByteBuffer modelAssetBuffer;

        public Builder setModelAssetPath(String path) {
            this.modelAssetPath = path;
            return this;
        }

        public Builder setModelAssetBuffer(ByteBuffer buffer) {
            this.modelAssetBuffer = buffer;
            return this;
        }

        public BaseOptions build() {
            if ((modelAssetPath == null) == (modelAssetBuffer == null)) {
                throw new IllegalArgumentException("Please specify exactly one of the model asset path and buffer.");
            }
            return new BaseOptions(this);
        }
    }
}
