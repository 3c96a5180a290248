/*
 * What a recording asks of its video: the MIME type used when no encoder profile matches, and the
 * bitrate and frame rate used without a profile.
 */
package unnamed;

public final class VideoSettings {
    public final String mimeType;
    public final int bitrate;
    public final int frameRate;

    public VideoSettings(String mimeType, int bitrate, int frameRate) {
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }
}
