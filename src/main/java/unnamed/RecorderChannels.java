/*
 * Connects a host API object to five named message channels on the given messenger, one per
 * recorder operation. Each channel gets a RecorderMessageHandler whose second argument, 0 to 4 in
 * channel order, selects the operation it dispatches. A null api instead sets a null handler on
 * every channel. All five channels share one codec: the api's registrar codec when an api is
 * given, otherwise a new StandardCodec(1).
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public abstract class RecorderChannels {
    public static void setUp(BinaryMessenger messenger, RecorderHostApi api) {
        // Fails on a null messenger before any channel is created.
        messenger.getClass();
        MessageCodec messageCodec = api != null ? api.registrar.getCodec() : new StandardCodec(1);
        MessageChannel constructorChannel = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_defaultConstructor", messageCodec, null);
        if (api != null) {
            constructorChannel.setMessageHandler(new RecorderMessageHandler(api, 0));
        } else {
            // With no api, null is set as the handler rather than leaving the channel untouched.
            constructorChannel.setMessageHandler(null);
        }
        MessageChannel aspectRatioChannel = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getAspectRatio", messageCodec, null);
        if (api != null) {
            aspectRatioChannel.setMessageHandler(new RecorderMessageHandler(api, 1));
        } else {
            aspectRatioChannel.setMessageHandler(null);
        }
        MessageChannel bitRateChannel = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getTargetVideoEncodingBitRate", messageCodec, null);
        if (api != null) {
            bitRateChannel.setMessageHandler(new RecorderMessageHandler(api, 2));
        } else {
            bitRateChannel.setMessageHandler(null);
        }
        MessageChannel qualitySelectorChannel = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.getQualitySelector", messageCodec, null);
        if (api != null) {
            qualitySelectorChannel.setMessageHandler(new RecorderMessageHandler(api, 3));
        } else {
            qualitySelectorChannel.setMessageHandler(null);
        }
        MessageChannel prepareRecordingChannel = new MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.Recorder.prepareRecording", messageCodec, null);
        if (api != null) {
            // The handler index must match the channel's position, 4 here, so keep the two in step
            // if channels are added or reordered.
            prepareRecordingChannel.setMessageHandler(new RecorderMessageHandler(api, 4));
        } else {
            prepareRecordingChannel.setMessageHandler(null);
        }
    }
}
