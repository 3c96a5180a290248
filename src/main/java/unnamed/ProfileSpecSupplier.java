/*
 * Builds an encoder's VideoSpec from the device's encoder profile: its codec profile, bitrate and
 * frame rate, with the data space of the dynamic range.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Range;
import android.util.Size;

import java.util.function.Supplier;

public final class ProfileSpecSupplier implements Supplier<Object> {
    public final String mimeType;
    public final Timebase input;
    public final Size resolution;
    public final EncoderProfile profile;
    public final DynamicRange range;

    public ProfileSpecSupplier(String mimeType, Timebase input, VideoSettings settings, Size resolution, EncoderProfile profile, DynamicRange range, Range frameRateRange) {
        this.mimeType = mimeType;
        this.input = input;
        this.resolution = resolution;
        this.profile = profile;
        this.range = range;
    }

    @Override
    public Object get() {
        return spec(mimeType, profile.profile, input, resolution, range, profile.frameRate, profile.bitrate);
    }

    /** A surface-fed spec with one key frame a second; 8-bit video keeps the default data space. */
    public static VideoSpec spec(String mimeType, int codecProfile, Timebase input, Size resolution, DynamicRange range, int frameRate, int bitrate) {
        VideoSpecBuilder builder = new VideoSpecBuilder();
        builder.mimeType = mimeType;
        builder.profile = codecProfile;
        builder.inputTimebase = input;
        builder.resolution = resolution;
        builder.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
        builder.dataSpace = range.bitDepth > 8 ? DataSpaceMode.HLG : DataSpaceMode.DEFAULT;
        builder.frameRate = frameRate;
        builder.captureFrameRate = frameRate;
        builder.iFrameInterval = 1;
        builder.bitrate = bitrate;
        return builder.build();
    }
}
