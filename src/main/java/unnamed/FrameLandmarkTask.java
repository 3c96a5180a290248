/*
 * Builds, when the face tracker asks for it, the small upright RGB bitmap of one I420 frame that
 * the landmark detector reads. The owner (the effect that wants landmarks) and kind (0 beauty,
 * 1 face overlays, 2 makeup, 3 background) are not kept; all use the same conversion.
 */
package unnamed;

import org.webrtc.VideoFrame;

public final class FrameLandmarkTask implements Painter {
    public final VideoFrame.I420Buffer buffer;
    public final int rotation;
    public final int uprightWidth;
    public final int uprightHeight;

    public FrameLandmarkTask(Object owner, VideoFrame.I420Buffer buffer, int rotation, int uprightWidth,
            int uprightHeight, int kind) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.uprightWidth = uprightWidth;
        this.uprightHeight = uprightHeight;
    }

    @Override
    public final Object draw() {
        return FaceMaskRenderer.frameToBitmap(buffer, rotation, uprightWidth, uprightHeight);
    }
}
