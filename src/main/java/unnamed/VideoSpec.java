/*
 * The full setup of a video encoder, built by a VideoSpecBuilder.
 */
package unnamed;

import android.util.Size;

/**
 * Immutable snapshot of a VideoSpecBuilder: the constructor copies each field once, so reassigning
 * a builder field afterwards does not change a spec already built from it.
 */
public final class VideoSpec {
    public final String mimeType;
    public final int profile;
    public final Timebase inputTimebase;
    public final Size resolution;
    public final int colorFormat;
    public final DataSpaceMode dataSpace;
    public final int frameRate;
    public final int captureFrameRate;
    public final int iFrameInterval;
    public final int bitrate;

    /**
     * This constructor checks nothing; VideoSpecBuilder.build is the path that rejects a spec
     * missing its mime type, timebase, resolution or data space.
     */
    public VideoSpec(VideoSpecBuilder builder) {
        this.mimeType = builder.mimeType;
        this.profile = builder.profile;
        this.inputTimebase = builder.inputTimebase;
        this.resolution = builder.resolution;
        this.colorFormat = builder.colorFormat;
        this.dataSpace = builder.dataSpace;
        this.frameRate = builder.frameRate;
        this.captureFrameRate = builder.captureFrameRate;
        this.iFrameInterval = builder.iFrameInterval;
        this.bitrate = builder.bitrate;
    }
}
