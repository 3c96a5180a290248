/*
 * The camera plugin's CameraCharacteristics host API, which CameraCharacteristicsChannel connects
 * to its channels; the plugin's host implements it. Each method gives one characteristics key.
 */
package unnamed;

public abstract class CameraCharacteristicsHostApi {
    public final InstanceRef registrar;

    public CameraCharacteristicsHostApi(InstanceRef registrar) {
        this.registrar = registrar;
    }

    public abstract Object infoSupportedHardwareLevel();

    public abstract Object sensorOrientation();

    public abstract Object controlAvailableVideoStabilizationModes();
}
