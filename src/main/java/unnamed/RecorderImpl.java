/*
 * The video recorder's state as its surface requests see it: the current encoder session, the
 * executors and encoder factory new sessions are made with, the media spec it observes and the
 * device's encoder profiles. A persistent recording in progress keeps its session. The spec of the
 * last configured session, or its failure, is kept.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public final class RecorderImpl {
    public final Function<VideoSpec, Object> encoderFactory;
    public final Executor sequentialExecutor;
    public final Executor encoderExecutor;
    public final AtomicReference<VideoSpecSource> mediaSpecSource;
    public final List<EncoderProfile> encoderCapabilities;
    public boolean overrideDefaultDataSpace;
    public boolean persistentRecording;
    public VideoEncoderSession encoderSession;
    public VideoSpec videoSpec;
    public Throwable encoderError;

    public RecorderImpl(Function<VideoSpec, Object> encoderFactory, Executor sequentialExecutor, Executor encoderExecutor, VideoSpecSource mediaSpec, List<EncoderProfile> encoderCapabilities) {
        this.encoderFactory = encoderFactory;
        this.sequentialExecutor = sequentialExecutor;
        this.encoderExecutor = encoderExecutor;
        this.mediaSpecSource = new AtomicReference<>(mediaSpec);
        this.encoderCapabilities = encoderCapabilities;
        this.encoderSession = new VideoEncoderSession(encoderFactory, sequentialExecutor, encoderExecutor);
    }

    public static Object getObservedValue(Object observable) {
        return ((AtomicReference) observable).get();
    }

    public boolean canReplaceEncoderSession() {
        return !persistentRecording;
    }
}
