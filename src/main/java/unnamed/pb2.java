/*
 * Answers one CameraCharacteristics channel: method 0 to 2 (infoSupportedHardwareLevel,
 * sensorOrientation, controlAvailableVideoStabilizationModes) replies with that key from api, or
 * with the error.
 */
package unnamed;

public final class pb2 implements MessageChannel.MessageHandler {
    public final br api;
    public final int method;

    public pb2(br api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        InstanceRef.answer(reply, () -> method == 0 ? api.infoSupportedHardwareLevel()
                : method == 1 ? api.sensorOrientation()
                : api.controlAvailableVideoStabilizationModes());
    }
}
