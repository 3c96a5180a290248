/*
 * Crypto configuration that a DRM session builds for a decoder.
 */
package unnamed;

public class MediaCryptoConfig {
}
