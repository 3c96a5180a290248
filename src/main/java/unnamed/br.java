/*
 * The camera plugin's CameraCharacteristics host API, which CameraCharacteristicsChannel connects
 * to its channels; the plugin's host implements it. Each method gives one characteristics key.
 */
package unnamed;

public abstract class br {
    public final InstanceRef a;

    public br(InstanceRef a) {
        this.a = a;
    }

    public abstract Object infoSupportedHardwareLevel();

    public abstract Object sensorOrientation();

    public abstract Object controlAvailableVideoStabilizationModes();
}
