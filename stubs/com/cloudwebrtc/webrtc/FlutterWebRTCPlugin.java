/*
 * Stand-in for the flutter_webrtc plugin (WebRTC's peer connections and devices are a host): a
 * plugin instance publishes itself as sharedSingleton when created, as the plugin does when it is
 * attached to an engine, and owns the audio processing adapter of the microphone capture.
 */
package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;

public class FlutterWebRTCPlugin {
    public static FlutterWebRTCPlugin sharedSingleton;

    public final AudioProcessingAdapter audioProcessingAdapter = new AudioProcessingAdapter();

    public FlutterWebRTCPlugin() {
        sharedSingleton = this;
    }

    /** The plugin's method handler, which keeps the local track table. */
    public final MethodCallHandlerImpl methodCallHandler = new MethodCallHandlerImpl();
}
