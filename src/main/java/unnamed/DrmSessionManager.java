/*
 * Manages DRM sessions for a media item under its DRM settings.
 */
package unnamed;

public final class DrmSessionManager {
    public final DrmConfig config;

    public DrmSessionManager(DrmConfig config) {
        this.config = config;
    }
}
