/*
 * Concrete StreamConfig that adds no state or behavior of its own; every constructor argument goes
 * straight to the superclass.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public final class SizedConfig extends StreamConfig {
    public SizedConfig(Size size, int format, String cameraId, MirrorModeSetting surfaceInfo, DynamicRangeSetting targets, StreamUseCaseSetting transform, StreamUseHintSetting state, List metadata) {
        super(size, format, cameraId, surfaceInfo, targets, transform, state, metadata);
    }
}
