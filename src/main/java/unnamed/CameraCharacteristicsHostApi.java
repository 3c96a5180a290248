/*
 * The camera plugin's CameraCharacteristics host API, which CameraCharacteristicsChannel connects
 * to its channels; the plugin's host implements it. Each method gives one characteristics key.
 */
package unnamed;

public abstract class CameraCharacteristicsHostApi {
    public final HostApiRegistrar registrar;

    public CameraCharacteristicsHostApi(HostApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object infoSupportedHardwareLevel();

    public abstract Object sensorOrientation();

    public abstract Object controlAvailableVideoStabilizationModes();
}
