/*
 * Answers one CameraCharacteristics channel: method 0 to 2 (infoSupportedHardwareLevel,
 * sensorOrientation, controlAvailableVideoStabilizationModes) replies with that key from api, or
 * with the error.
 */
package unnamed;

public final class CameraCharacteristicsMessageHandler implements MessageChannel.MessageHandler {
    public final CameraCharacteristicsHostApi api;
    public final int method;

    public CameraCharacteristicsMessageHandler(CameraCharacteristicsHostApi api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        HostApiRegistrar.answer(reply, () -> method == 0 ? api.infoSupportedHardwareLevel()
                : method == 1 ? api.sensorOrientation()
                : api.controlAvailableVideoStabilizationModes());
    }
}
