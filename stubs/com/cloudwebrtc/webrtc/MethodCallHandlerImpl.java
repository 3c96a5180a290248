/*
 * Stand-in for the flutter_webrtc plugin's method handler: it keeps the local track table, by
 * track id, that getUserMedia fills. The table is not exposed; createLocalVideoTrack plays the
 * host opening a camera track.
 */
package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.video.LocalVideoTrack;

import java.util.LinkedHashMap;
import java.util.Map;

public class MethodCallHandlerImpl {
    private final Map<String, LocalTrack> localTracks = new LinkedHashMap<>();

    public LocalVideoTrack createLocalVideoTrack(String trackId) {
        LocalVideoTrack track = new LocalVideoTrack();
        synchronized (localTracks) {
            localTracks.put(trackId, track);
        }
        return track;
    }
}
