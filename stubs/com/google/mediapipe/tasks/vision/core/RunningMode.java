/*
 * Stand-in for MediaPipe's vision running mode (MediaPipe is not served).
 */
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO
}
