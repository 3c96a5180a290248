/*
 * Receives the outcome of a capture request held by CaptureRequest2.
 */
package unnamed;

public interface CaptureRequestResult {
}
