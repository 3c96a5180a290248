/*
 * Stand-in for MediaPipe's vision task base (MediaPipe is not served): checks the running mode and
 * that video timestamps strictly increase, and refuses work once closed.
 */
package com.google.mediapipe.tasks.vision.core;

public class BaseVisionTaskApi implements AutoCloseable {
    private final RunningMode runningMode;
    private long lastTimestampMs = Long.MIN_VALUE;
    private boolean closed;

    protected BaseVisionTaskApi(RunningMode runningMode) {
        this.runningMode = runningMode;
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
