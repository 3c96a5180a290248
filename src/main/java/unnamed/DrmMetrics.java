/*
 * Metrics that a DRM backend reports about its sessions.
 */
package unnamed;

public class DrmMetrics {
}
