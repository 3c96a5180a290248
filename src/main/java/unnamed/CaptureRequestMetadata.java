/*
 * The request a capture result or failure belongs to.
 */
package unnamed;

public interface CaptureRequestMetadata {
}
