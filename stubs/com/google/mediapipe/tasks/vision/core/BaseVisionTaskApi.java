/*
 * Stand-in for MediaPipe's vision task base (MediaPipe is not served): checks the running mode and
 * that video timestamps strictly increase, and refuses work once closed.
 */
package com.google.mediapipe.tasks.vision.core;

import android.content.Context;

import com.google.mediapipe.tasks.core.BaseOptions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BaseVisionTaskApi implements AutoCloseable {
    private final RunningMode runningMode;
    private long lastTimestampMs = Long.MIN_VALUE;
    private boolean closed;

    protected BaseVisionTaskApi(RunningMode runningMode) {
        this.runningMode = runningMode;
    }

    /** Reads the model named by the options; a missing asset fails as it would on a device. */
    protected static ByteBuffer loadModel(Context context, BaseOptions options) {
        if (options.modelAssetBuffer() != null) {
            return options.modelAssetBuffer();
        }
        try (InputStream in = context.getAssets().open(options.modelAssetPath())) {
            return ByteBuffer.wrap(in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to open model asset " + options.modelAssetPath(), e);
        }
    }

    protected final synchronized void checkVideoTimestamp(long timestampMs) {
        if (closed) {
            throw new IllegalStateException("The task has been closed.");
        }
        if (runningMode != RunningMode.VIDEO) {
            throw new IllegalArgumentException("Task is not initialized with the video mode. Current running mode:" + runningMode);
        }
        if (timestampMs <= lastTimestampMs) {
            throw new IllegalArgumentException("Input timestamp must be monotonically increasing.");
        }
        lastTimestampMs = timestampMs;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
