/*
 * DRM settings of a media item; b is the DRM scheme's UUID, and null means no DRM.
 */
package unnamed;

import java.util.UUID;

public final class DrmConfig {
    public UUID b;
}
