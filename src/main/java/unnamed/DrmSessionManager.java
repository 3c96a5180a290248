/*
 * Manages DRM sessions for a media item under its DRM settings (not kept: the engine stand-in
 * plays no protected content).
 */
package unnamed;

public final class DrmSessionManager {
    public DrmSessionManager(DrmConfig config) {
    }
}
