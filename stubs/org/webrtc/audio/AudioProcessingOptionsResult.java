/*
 * Stand-in for WebRTC's audio device module: the outcome of asking for an audio processing mode.
 */
package org.webrtc.audio;

public final class AudioProcessingOptionsResult {
    public enum Code {
        APPLIED,
        STORED,
        REJECTED_REMOTE_TRACK,
        REJECTED_INVALID_COMBINATION,
        REJECTED_PLATFORM_UNAVAILABLE,
        APPLY_FAILED
    }

    public final Code code;

    public AudioProcessingOptionsResult(Code code) {
        this.code = code;
    }
}
