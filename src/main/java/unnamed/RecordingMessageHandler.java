/*
 * Answers one Recording channel: method 0 to 3 (close, pause, resume, stop) calls that method of
 * api with the recording the message names and replies with no value, or with the error.
 */
package unnamed;

public final class RecordingMessageHandler implements MessageChannel.MessageHandler {
    public final RecordingApi api;
    public final int method;

    public RecordingMessageHandler(RecordingApi api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageChannel.Reply reply) {
        Object recording = HostApiRegistrar.arg(message, 0);
        HostApiRegistrar.answer(reply, () -> {
            if (method == 0) {
                api.close(recording);
            } else if (method == 1) {
                api.pause(recording);
            } else if (method == 2) {
                api.resume(recording);
            } else {
                api.stop(recording);
            }
            return null;
        });
    }
}
