/*
 * A key request produced by a DRM session, to be sent to a licence server.
 */
package unnamed;

public class DrmKeyRequest {
}
