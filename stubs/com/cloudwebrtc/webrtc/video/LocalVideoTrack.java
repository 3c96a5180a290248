/*
 * Stand-in for the flutter_webrtc plugin's local video track (the camera is a device): each
 * captured frame goes through the added frame processors in order, and the frame the last one
 * returns is the one the track sends.
 */
package com.cloudwebrtc.webrtc.video;

import com.cloudwebrtc.webrtc.LocalTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.VideoFrame;

public class LocalVideoTrack extends LocalTrack {
    /** Rewrites a captured frame; returning the input frame leaves it as it was. */
    public interface ExternalVideoFrameProcessing {
        VideoFrame onFrame(VideoFrame frame);
    }

    public final List<ExternalVideoFrameProcessing> processors = new CopyOnWriteArrayList<>();

    public void addProcessor(ExternalVideoFrameProcessing processor) {
        processors.add(processor);
    }

    /** Runs a captured frame through the processors and returns the frame to send. */
    public VideoFrame onFrameCaptured(VideoFrame frame) {
        for (ExternalVideoFrameProcessing processor : processors) {
            frame = processor.onFrame(frame);
        }
        return frame;
    }
}
