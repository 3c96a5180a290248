/*
 * Answers one PendingRecording channel: method 0 to 2 (withAudioEnabled, asPersistentRecording,
 * start) calls that method of api with the message's arguments and replies with its result or
 * error.
 */
package unnamed;

public final class PendingRecordingHandler implements MessageChannel.MessageHandler {
    public final PigeonProxy api;
    public final int method;

    public PendingRecordingHandler(PigeonProxy api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        Object pending = HostApiRegistrar.arg(message, 0);
        HostApiRegistrar.answer(reply, () -> method == 0 ? api.withAudioEnabled(pending, HostApiRegistrar.arg(message, 1))
                : method == 1 ? api.asPersistentRecording(pending)
                : api.start(pending, HostApiRegistrar.arg(message, 1)));
    }
}
