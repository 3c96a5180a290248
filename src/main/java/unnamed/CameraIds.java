/*
 * Renders a camera id for logs.
 */
package unnamed;

public abstract class CameraIds {
    public static String describe(String cameraId) {
        return "CameraId-" + cameraId;
    }
}
