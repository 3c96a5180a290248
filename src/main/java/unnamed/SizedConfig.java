/*
 * Concrete StreamConfig that adds no state or behavior of its own; every constructor argument goes
 * straight to the superclass.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public final class SizedConfig extends StreamConfig {
    public SizedConfig(Size size, int format, String cameraId, MirrorModeSetting mirrorMode, DynamicRangeSetting dynamicRangeProfile, StreamUseCaseSetting streamUseCase, StreamUseHintSetting streamUseHint, List sensorPixelModes) {
        super(size, format, cameraId, mirrorMode, dynamicRangeProfile, streamUseCase, streamUseHint, sensorPixelModes);
    }
}
