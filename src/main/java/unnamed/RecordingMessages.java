/*
 * Registers or clears the message handlers for the Recording close, pause, resume and stop
 * channels on the given messenger. A null api removes all four handlers. Otherwise each channel
 * gets a RecordingMessageHandler whose second argument, 0 to 3 in that order, picks the operation.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public abstract class RecordingMessages {
    public static void setUp(BinaryMessenger messenger, RecordingApi api) {
        MessageCodec codec;
        // All four channels share one codec, the api's own when an api is given, so every channel
        // encodes messages the same way.
        if (api != null) {
            codec = api.registrar.getCodec();
        } else {
            codec = new StandardCodec(1);
        }
        MessageChannel messageChannel = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recording.close", codec, null);
        if (api != null) {
            messageChannel.setMessageHandler(new RecordingMessageHandler(api, 0));
        } else {
            messageChannel.setMessageHandler(null);
        }
        MessageChannel messageChannel2 = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recording.pause", codec, null);
        if (api != null) {
            messageChannel2.setMessageHandler(new RecordingMessageHandler(api, 1));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        MessageChannel messageChannel3 = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recording.resume", codec, null);
        if (api != null) {
            messageChannel3.setMessageHandler(new RecordingMessageHandler(api, 2));
        } else {
            messageChannel3.setMessageHandler(null);
        }
        MessageChannel messageChannel4 = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recording.stop", codec, null);
        if (api != null) {
            messageChannel4.setMessageHandler(new RecordingMessageHandler(api, 3));
        } else {
            messageChannel4.setMessageHandler(null);
        }
    }
}
