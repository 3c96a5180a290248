/*
 * An encoder session's own callback on its configuration (kind 11): a failed configuration
 * releases the session; a successful one needs nothing more.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

public final class EncoderSessionCallback implements FutureCallback<Object> {
    public final VideoEncoderSession session;

    public EncoderSessionCallback(VideoEncoderSession session, int kind) {
        this.session = session;
    }

    @Override
    public void onSuccess(Object encoder) {
    }

    @Override
    public void onFailure(Throwable error) {
        session.state = SessionState.RELEASED;
        session.releasedCompleter.set(null);
    }
}
