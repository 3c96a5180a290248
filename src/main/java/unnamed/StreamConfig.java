/*
 * Immutable description of one camera output stream. It holds a required size and format, plus an
 * optional camera id, mirror, dynamic-range, use-case and hint settings, and sensor pixel modes.
 * Subclasses supply all of these through the one constructor, and toString renders them for logs.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public abstract class StreamConfig {
    public final int format;
    public final String cameraId;
    public final MirrorModeSetting mirrorMode;
    public final DynamicRangeSetting dynamicRangeProfile;
    public final StreamUseCaseSetting streamUseCase;
    public final StreamUseHintSetting streamUseHint;
    public final List sensorPixelModes;
    public final Size size;

    /**
     * Only size is checked for null, so every other reference may be null. The list is stored as
     * given, not copied.
     */
    public StreamConfig(Size size, int format, String cameraId, MirrorModeSetting mirrorMode, DynamicRangeSetting dynamicRangeProfile, StreamUseCaseSetting streamUseCase, StreamUseHintSetting streamUseHint, List sensorPixelModes) {
        if (size == null) {
            throw new NullPointerException("Null size");
        }
        this.size = size;
        this.format = format;
        this.cameraId = cameraId;
        this.mirrorMode = mirrorMode;
        this.dynamicRangeProfile = dynamicRangeProfile;
        this.streamUseCase = streamUseCase;
        this.streamUseHint = streamUseHint;
        this.sensorPixelModes = sensorPixelModes;
    }

    @Override
    public final String toString() {
        // A null cameraId prints as the text null instead of being passed to CameraIds.describe.
        return "Config(size=" + this.size + ", format=" + StreamFormats.describe(this.format) + ", camera=" + (this.cameraId == null ? "null" : CameraIds.describe(this.cameraId)) + ", mirrorMode=" + this.mirrorMode + ", timestampBase=" + null + ", dynamicRangeProfile=" + this.dynamicRangeProfile + ", streamUseCase=" + this.streamUseCase + ", streamUseHint=" + this.streamUseHint + ", sensorPixelModes=" + this.sensorPixelModes + ')';
    }

    /** A config of the format and size for the use case, on no particular camera. */
    public static StreamConfig of(StreamFormat format, StreamSize size, StreamUseCaseSetting useCase) {
        return new SizedConfig(size.size, format.imageFormat, null, null, null, useCase, null, null);
    }
}
