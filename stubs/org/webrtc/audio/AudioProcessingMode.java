/*
 * Stand-in for WebRTC's audio device module: where echo cancellation and noise suppression run,
 * in the platform's audio effects, in WebRTC's software processing, or chosen automatically.
 */
package org.webrtc.audio;

public enum AudioProcessingMode {
    PLATFORM,
    SOFTWARE,
    AUTOMATIC
}
