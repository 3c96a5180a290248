/*
 * Answers one Recorder channel: method 0 to 4 (pigeon_defaultConstructor, getAspectRatio,
 * getTargetVideoEncodingBitRate, getQualitySelector, prepareRecording) calls that method of api
 * with the message's arguments and replies with its result or error.
 */
package unnamed;

public final class RecorderMessageHandler implements MessageChannel.MessageHandler {
    public final RecorderHostApi api;
    public final int method;

    public RecorderMessageHandler(RecorderHostApi api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        Object first = HostApiRegistrar.arg(message, 0);
        HostApiRegistrar.answer(reply, () -> {
            switch (method) {
                case 0:
                    return api.pigeonDefaultConstructor(first, HostApiRegistrar.arg(message, 1), HostApiRegistrar.arg(message, 2));
                case 1:
                    return api.getAspectRatio(first);
                case 2:
                    return api.getTargetVideoEncodingBitRate(first);
                case 3:
                    return api.getQualitySelector(first);
                default:
                    return api.prepareRecording(first, HostApiRegistrar.arg(message, 1));
            }
        });
    }
}
