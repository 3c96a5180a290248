/*
 * Registers the handlers of three Pigeon channels for the CameraCharacteristics API on the
 * messenger, or clears them. All three share one codec, taken from api when it is given, otherwise
 * a new StandardCodec(1). With a non-null api each channel gets a pb2 for api with index 0, 1 or 2
 * in channel order; with a null api every handler is set to null.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public abstract class CameraCharacteristicsChannel {
    public static void setUp(BinaryMessenger binaryMessenger, br api) {
        MessageCodec messageCodec;
        if (api != null) {
            messageCodec = api.a.getCodec();
        } else {
            messageCodec = new StandardCodec(1);
        }
        PigeonMessage cQueue0 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.infoSupportedHardwareLevel", messageCodec, null);
        if (api != null) {
            cQueue0.setHandler(new pb2(api, 0));
        } else {
            cQueue0.setHandler(null);
        }
        PigeonMessage cQueue1 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.sensorOrientation", messageCodec, null);
        if (api != null) {
            cQueue1.setHandler(new pb2(api, 1));
        } else {
            cQueue1.setHandler(null);
        }
        PigeonMessage cQueue2 = new PigeonMessage(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.controlAvailableVideoStabilizationModes", messageCodec, null);
        if (api != null) {
            cQueue2.setHandler(new pb2(api, 2));
            return;
        }
        cQueue2.setHandler(null);
    }
}
