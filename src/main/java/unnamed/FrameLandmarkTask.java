/*
 * Builds, when the face tracker asks for it, the small upright RGB bitmap of one I420 frame that
 * the landmark detector reads. owner is the effect that wants landmarks and kind says which
 * (0 beauty, 1 face overlays, 2 makeup, 3 background); all use the same conversion.
 */
package unnamed;

import org.webrtc.VideoFrame;

public final class FrameLandmarkTask implements Painter {
    public final Object owner;
    public final VideoFrame.I420Buffer buffer;
    public final int rotation;
    public final int uprightWidth;
    public final int uprightHeight;
    public final int kind;

    public FrameLandmarkTask(Object owner, VideoFrame.I420Buffer buffer, int rotation, int uprightWidth,
            int uprightHeight, int kind) {
        this.owner = owner;
        this.buffer = buffer;
        this.rotation = rotation;
        this.uprightWidth = uprightWidth;
        this.uprightHeight = uprightHeight;
        this.kind = kind;
    }

    @Override
    public final Object draw() {
        return FaceMaskRenderer.frameToBitmap(buffer, rotation, uprightWidth, uprightHeight);
    }
}
