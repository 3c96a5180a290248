/*
 * Base of the availability statuses a camera reports, such as UnknownCameraStatus.
 */
package unnamed;

public abstract class CameraStatus {
}
