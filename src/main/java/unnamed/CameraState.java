/*
 * Base of the camera states a camera reports, such as ClosingState.
 */
package unnamed;

public abstract class CameraState {
}
