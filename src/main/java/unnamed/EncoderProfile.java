/*
 * An encoder profile the device offers: MIME type, codec profile, bit depth, bitrate and frame
 * rate.
 */
package unnamed;

public final class EncoderProfile {
    public final String mimeType;
    public final int profile;
    public final int bitDepth;
    public final int bitrate;
    public final int frameRate;

    public EncoderProfile(String mimeType, int profile, int bitDepth, int bitrate, int frameRate) {
        this.mimeType = mimeType;
        this.profile = profile;
        this.bitDepth = bitDepth;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }
}
