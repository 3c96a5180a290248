/*
 * Record whose fields its users fill, each passing a kind that is not kept: the app install details of a telemetry
 * event (kind 2), the model info of ModelOptions (13), the enabled flag and name of
 * DefaultOptions (19), and a recorder's encoder session (0, the fields below).
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.function.Function;

public final class VideoEncoderSession {
    public Object appName;
    public Object appVersion;
    public Object languages;
    public Object enabled;
    public Object modelName;
    public Object libraryVersion;
    public Object instanceId;
    public Object schemaVersion;
    public Object sdkVersion;
    public Object name;
    public Object modelInfo;

    public VideoEncoderSession(int kind) {
    }

    /** The encoder session of a recorder (kind 0): encoderFactory makes its encoder from a spec. */
    public Function<VideoSpec, Object> encoderFactory;
    public Object executor;
    public Object state = SessionState.NOT_INITIALIZED;
    public Object surfaceRequest;
    public FutureCompleter releasedCompleter;
    public CompleterFuture releasedFuture;
    public FutureCompleter readyToReleaseCompleter;
    public CompleterFuture readyToReleaseFuture;

    public VideoEncoderSession(Function<VideoSpec, Object> encoderFactory, Executor executor, Executor encoderExecutor) {
        this(0);
        this.encoderFactory = encoderFactory;
        this.executor = executor;
    }
}
