/*
 * Registers the handlers of three Pigeon channels for the CameraCharacteristics API on the
 * messenger, or clears them. All three share one codec, taken from api when it is given, otherwise
 * a new StandardCodec(1). With a non-null api each channel gets a
 * CameraCharacteristicsMessageHandler for api with index 0, 1 or 2 in channel order; with a null
 * api every handler is set to null.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public abstract class CameraCharacteristicsChannel {
    public static void setUp(BinaryMessenger binaryMessenger, CameraCharacteristicsHostApi api) {
        MessageCodec messageCodec;
        if (api != null) {
            messageCodec = api.registrar.getCodec();
        } else {
            messageCodec = new StandardCodec(1);
        }
        PigeonMessage hardwareLevelChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.infoSupportedHardwareLevel", messageCodec, null);
        if (api != null) {
            hardwareLevelChannel.setHandler(new CameraCharacteristicsMessageHandler(api, 0));
        } else {
            hardwareLevelChannel.setHandler(null);
        }
        PigeonMessage sensorOrientationChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.sensorOrientation", messageCodec, null);
        if (api != null) {
            sensorOrientationChannel.setHandler(new CameraCharacteristicsMessageHandler(api, 1));
        } else {
            sensorOrientationChannel.setHandler(null);
        }
        PigeonMessage stabilizationModesChannel = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.controlAvailableVideoStabilizationModes", messageCodec, null);
        if (api != null) {
            stabilizationModesChannel.setHandler(new CameraCharacteristicsMessageHandler(api, 2));
            return;
        }
        stabilizationModesChannel.setHandler(null);
    }
}
