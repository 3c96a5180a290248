/*
 * DRM settings of a media item; scheme is the DRM scheme's UUID, and null means no DRM.
 */
package unnamed;

import java.util.UUID;

public final class DrmConfig {
    public UUID scheme;
}
