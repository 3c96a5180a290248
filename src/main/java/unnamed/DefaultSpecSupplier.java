/*
 * Builds an encoder's VideoSpec without a device profile: the settings' bitrate, the top of the
 * expected frame rate range (the settings' frame rate when there is none), and the data space of
 * the dynamic range.
 */
package unnamed;

import android.util.Range;
import android.util.Size;

import java.util.function.Supplier;

public final class DefaultSpecSupplier implements Supplier<Object> {
    public final String mimeType;
    public final Timebase input;
    public final VideoSettings settings;
    public final Size resolution;
    public final DynamicRange range;
    public final Range frameRateRange;

    public DefaultSpecSupplier(String mimeType, Timebase input, VideoSettings settings, Size resolution, DynamicRange range, Range frameRateRange) {
        this.mimeType = mimeType;
        this.input = input;
        this.settings = settings;
        this.resolution = resolution;
        this.range = range;
        this.frameRateRange = frameRateRange;
    }

    @Override
    public Object get() {
        int upper = (Integer) frameRateRange.getUpper();
        int frameRate = upper > 0 ? upper : settings.frameRate;
        return ProfileSpecSupplier.spec(mimeType, -1, input, resolution, range, frameRate, settings.bitrate);
    }
}
