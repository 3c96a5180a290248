/*
 * Receives the outcome of a capture request held by ImageCaptureRequest.
 */
package unnamed;

public interface CaptureRequestResult {
}
