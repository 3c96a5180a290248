/*
 * Receives events from a DRM backend.
 */
package unnamed;

public interface DrmEventListener {
}
