/*
 * Collects a VideoSpec's fields; build checks the required ones.
 */
package unnamed;

import android.util.Size;

public final class VideoSpecBuilder {
    public String mimeType;
    /**
     * -1 stands until a codec profile is set; every other int field starts at 0.
     */
    public int profile = -1;
    public Timebase inputTimebase;
    public Size resolution;
    public int colorFormat;
    public DataSpaceMode dataSpace;
    public int frameRate;
    public int captureFrameRate;
    public int iFrameInterval;
    public int bitrate;

    /**
     * Only the four object fields are checked; any int field may still be 0. A missing one throws
     * IllegalStateException instead of yielding a partial spec.
     */
    public VideoSpec build() {
        if (mimeType == null || inputTimebase == null || resolution == null || dataSpace == null) {
            throw new IllegalStateException("Missing required properties");
        }
        return new VideoSpec(this);
    }
}
