/*
 * Stand-in for WebRTC's audio device module: the audio processing that is actually in use.
 */
package org.webrtc.audio;

public enum AudioProcessingImplementation {
    UNKNOWN,
    DISABLED,
    SOFTWARE,
    PLATFORM,
    SOFTWARE_AND_PLATFORM
}
