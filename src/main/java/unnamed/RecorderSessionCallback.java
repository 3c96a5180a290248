/*
 * The recorder's callback on a new encoder session's configuration (kind 17): while the session is
 * still the recorder's, its encoder, or the failure, is kept on the recorder.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

public final class RecorderSessionCallback implements FutureCallback<Object> {
    public final int kind;
    public final SurfaceRequestTask task;
    public final VideoEncoderSession session;

    public RecorderSessionCallback(int kind, SurfaceRequestTask task, VideoEncoderSession session) {
        this.kind = kind;
        this.task = task;
        this.session = session;
    }

    @Override
    public void onSuccess(Object encoder) {
        if (task.recorder.encoderSession == session) {
            task.recorder.videoEncoder = encoder;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        if (task.recorder.encoderSession == session) {
            task.recorder.encoderError = error;
        }
    }
}
