/*
 * Registers, or unregisters, the three pigeon channels for the PendingRecording API on the given
 * messenger. withAudioEnabled, asPersistentRecording and start each get a PendingRecordingHandler
 * told apart by index 0, 1 and 2. All three share one codec.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public abstract class PendingRecordingSetup {
    public static void setUp(BinaryMessenger binaryMessenger, PigeonProxy pigeonProxy) {
        MessageCodec codec;
        // The codec comes from the proxy's registrar, or is StandardCodec(1) when no proxy is given.
        if (pigeonProxy != null) {
            codec = pigeonProxy.registrar.getCodec();
        } else {
            codec = new StandardCodec(1);
        }
        MessageChannel messageChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.PendingRecording.withAudioEnabled", codec, null);
        if (pigeonProxy != null) {
            // A null proxy sets each channel's handler to null, which removes any earlier
            // registration instead of installing a new one.
            messageChannel.setMessageHandler(new PendingRecordingHandler(pigeonProxy, 0));
        } else {
            messageChannel.setMessageHandler(null);
        }
        MessageChannel messageChannel2 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.PendingRecording.asPersistentRecording", codec, null);
        if (pigeonProxy != null) {
            messageChannel2.setMessageHandler(new PendingRecordingHandler(pigeonProxy, 1));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        MessageChannel messageChannel3 = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.PendingRecording.start", codec, null);
        if (pigeonProxy != null) {
            messageChannel3.setMessageHandler(new PendingRecordingHandler(pigeonProxy, 2));
        } else {
            messageChannel3.setMessageHandler(null);
        }
    }
}
