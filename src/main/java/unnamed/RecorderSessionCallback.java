/*
 * The recorder's callback on a new encoder session's configuration (kind 17): while the session is
 * still the recorder's, a failure is kept on the recorder (the surface request already holds the
 * encoder on success).
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

public final class RecorderSessionCallback implements FutureCallback<Object> {
    public final SurfaceRequestTask task;
    public final VideoEncoderSession session;

    public RecorderSessionCallback(int kind, SurfaceRequestTask task, VideoEncoderSession session) {
        this.task = task;
        this.session = session;
    }

    @Override
    public void onSuccess(Object encoder) {
    }

    @Override
    public void onFailure(Throwable error) {
        if (task.recorder.encoderSession == session) {
            task.recorder.encoderError = error;
        }
    }
}
