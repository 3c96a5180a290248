/*
 * Work that finishes a FutureCompleter; kind 12 configures an encoder session for a surface
 * request: an encoder is made from the spec, the session becomes READY, and both the request and
 * the completer are answered with the encoder.
 */
package unnamed;

public final class DeferredAction {
    public final VideoEncoderSession session;
    public final SurfaceRequestInfo request;
    public final VideoSpec spec;

    public DeferredAction(VideoEncoderSession session, SurfaceRequestInfo request, VideoSpec spec, int kind) {
        this.session = session;
        this.request = request;
        this.spec = spec;
    }

    public void attachCompleter(FutureCompleter completer) {
        Object encoder = session.encoderFactory.apply(spec);
        session.state = SessionState.READY;
        request.completion.set(encoder);
        completer.set(encoder);
    }
}
