/*
 * Builds and drives one video player for a single MP4 URI and turns its callbacks into events on
 * the given event sink. The constructor configures the player (HTTP headers, volume, looping, media
 * item), sizes the surface producer and starts a GL renderer whose handler receives the producer's
 * current Surface. Player callbacks for video size, tracks, errors and playback state become
 * "error" or "completed" events, while surface-producer callbacks forward each new or vanishing
 * Surface to the GL thread through posted tasks. The released and errorReported flags are shared
 * by every callback: after dispose all of them are no-ops, and only the first error per player is
 * ever sent.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import com.google.common.base.Preconditions;

import io.flutter.view.TextureRegistry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class ExoVideoPlayer implements SurfaceProducerCallback, PlayerListener
{
    public int playbackState;
    /**
     * Set only by dispose and never cleared, so once true every callback below returns early and
     * dispose itself becomes a no-op.
     */
    public boolean released;
    /**
     * One-shot latch for sendError, so at most one "error" event is emitted for the lifetime of
     * this player, whichever callback reports first.
     */
    public boolean errorReported;
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public final VideoDimensions videoDimensions;
    public final EventSink eventSink;
    public final ExoPlayerImpl player;
    /**
     * Owns the GL handler and the thread that every surface task below is posted to, and the
     * listener passed to it is this object.
     */
    public final GlRenderer glRenderer;

    public ExoVideoPlayer(Context context, TextureRegistry.SurfaceProducer surfaceProducer, VideoDimensions videoDimensions, Uri mp4Uri, Map<String, String> headers, float volume, boolean looping, EventSink eventSink)
    {
        // getClass() on the context throws a NullPointerException at once when it is null, before
        // any player state is built.
        context.getClass();
        this.surfaceProducer = surfaceProducer;
        this.videoDimensions = videoDimensions;
        this.eventSink = eventSink;

        HttpHeaders httpHeaders = new HttpHeaders();
        // Headers are copied into the HTTP headers object only when the map has entries, and an
        // empty map leaves it untouched.
        if (!headers.isEmpty())
        {
            httpHeaders.putAll(headers);
        }

        TrackSelector trackSelector = new TrackSelector(context);
        trackSelector.enableDecoderFallback = true;

        OptionsBuilder builder = new OptionsBuilder(context,
            new InstanceSupplier(trackSelector, 2),
            new PlayerComponentSupplier(context, 2)
        );

        Preconditions.checkNotNull(trackSelector);
        builder.setSourceProvider(new MediaSourceProvider(new UriDataSource(context, httpHeaders)));

        player = builder.build();

        player.setAudioAttributes(new AudioAttributes(3), false);
        // The caller's values are handed straight to the player, with looping turned into an int:
        // true becomes 1 and false becomes 0.
        player.setVolume(volume);
        player.setRepeatMode(looping ? 1 : 0);
        player.setPlayWhenReady(false);
        player.listeners.add(Preconditions.checkNotNull(this));

        LoadErrorPolicyBuilder loadErrorPolicyBuilder = new LoadErrorPolicyBuilder();

        // DRM is only configured when a scheme UUID is set
        DrmConfig drmConfig = new DrmConfig();

        List contentTypes = Collections.EMPTY_LIST;
        EmptyMetadata emptyMetadata = EmptyMetadata.INSTANCE;

        CookieStore cookieStore = new CookieStore();
        long startPositionMs = -9223372036854775807L;

        Preconditions.checkState(true);
        // The manager exists only when the config carries a scheme UUID, and otherwise a null
        // manager goes into the media location below.
        DrmSessionManager drmSessionManager = drmConfig.scheme != null
            ? new DrmSessionManager(drmConfig)
            : null;

        // Ties the URI to the optional DRM manager, an empty content-type list, empty metadata and
        // the fixed start position, and this location is the only place the URI reaches the
        // player.
        MediaLocation mediaLocation = new MediaLocation(mp4Uri, null, drmSessionManager, contentTypes, emptyMetadata, startPositionMs);

        MediaItem mediaItem = new MediaItem("", new LoadErrorPolicy(loadErrorPolicyBuilder), mediaLocation, new AnalyticsListener(cookieStore), RequestDefaults.DEFAULT, MediaSourceMetadata.EMPTY);
        player.setMediaItem(mediaItem);

        // The producer is sized from the configured width and height, not from the decoded video
        // size, which is only checked against the manifest in onVideoSizeChanged.
        surfaceProducer.setSize(videoDimensions.width, videoDimensions.height);
        // From here the producer calls onSurfaceAvailable and onSurfaceCleanup on this object, so
        // both must tolerate being called before the constructor returns.
        surfaceProducer.setCallback(this);

        glRenderer = new GlRenderer(videoDimensions, this);
        GlSetupTask setupTask = new GlSetupTask(glRenderer, 0);

        Handler glHandler = glRenderer.glHandler;
        // Posted before the surface task, so the handler runs it first: tasks posted to one
        // Android Handler execute in the order they were queued.
        glHandler.post(setupTask);

        Surface surface = surfaceProducer.getSurface();

        CountDownLatch latch = new CountDownLatch(1);
        // Hands the producer's current Surface to the GL thread, the same task type that
        // onSurfaceAvailable posts for later surfaces.
        DrawSurfaceTask task = new DrawSurfaceTask(glRenderer, surface, latch, 1);
        glHandler.post(task);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize)
    {
        Preconditions.checkNotNull(videoSize);

        // A zero in either dimension is skipped entirely, so no comparison with the manifest is
        // made for it.
        if (videoSize.width != 0 && videoSize.height != 0)
        {
            // Report a decoded size that differs from the size the manifest announced
            if (videoSize.width != videoDimensions.manifestWidth || videoSize.height != videoDimensions.manifestHeight)
            {
                // For example, a decoded 1920x1080 against a manifest of 1280x720 sends type
                // "manifest" with "Video 1920x1080, manifest 1280x720."; sendError drops it if an
                // error was already sent.
                sendError("manifest", "Video " + videoSize.width + "x" + videoSize.height + ", manifest " + videoDimensions.manifestWidth + "x" + videoDimensions.manifestHeight + ".");
            }
        }
    }

    /**
     * Tears down in a fixed order: surface callback cleared, player calls, GL cleanup task
     * awaited, GL thread quit, and the surface producer released last.
     */
    public final void dispose()
    {
        // A second call returns here, so nothing is released twice.
        if (released) return;

        released = true;

        // Cleared first so no surface callback can post new work to the GL thread while it is
        // being shut down.
        surfaceProducer.setCallback(null);

        player.removeListener(this);
        player.release();

        CountDownLatch latch = new CountDownLatch(1);

        // The wait happens only if the post succeeded; an Android Handler returns false when its
        // looper is already exiting, and waiting then would block forever.
        if (glRenderer.glHandler.post(new ReleaseGlTask(0, glRenderer, latch)))
        {
            GlRenderer.awaitLatch(latch);
        }

        // Runs only after the cleanup task has counted the latch down, so the thread is not
        // stopped in the middle of that task.
        glRenderer.glThread.quitSafely();
        // Released last, after the GL thread no longer uses its surface.
        surfaceProducer.release();
    }

    /**
     * Single exit point for every failure in this class, and errorType is the category string
     * ("manifest", "unsupported", "download", "decoder") sent alongside the message.
     */
    public final void sendError(String errorType, String errorMessage)
    {
        if (released) return;

        // Later errors are dropped, so the sink sees the first cause rather than any follow-on
        // failures.
        if (errorReported) return;

        errorReported = true;

        // These player calls run before the event is sent, so the player has already been acted on
        // when the listener receives the error.
        player.stop();
        player.setVideoSurface(null);

        new PlayerError(EmptyMetadata.INSTANCE);

        eventSink.send("error", errorType, errorMessage);
    }

    @Override
    public final void onPlaybackStateChanged(int state)
    {
        // 4 is the ended state
        int completed = 4;
        // Returns unless the state equals 4 and the player is not released; for example state 3
        // returns here, and so does state 4 after dispose.
        if (!(state == completed && !released))
        {
            return;
        }

        player.setPlayWhenReady(false);
        // Sent each time the player reports state 4 while not released, and nothing here
        // suppresses a repeat.
        eventSink.send("completed", null, null);
    }

    @Override
    public final void onSurfaceAvailable()
    {
        if (released)
        {
            return;
        }

        // Fetches the Surface again rather than reusing an old one, because the producer may hand
        // out a new Surface each time it becomes available.
        Surface newSurface = surfaceProducer.getSurface();

        CountDownLatch completionSignal = new CountDownLatch(1);
        DrawSurfaceTask surfaceTask = new DrawSurfaceTask(glRenderer, newSurface, completionSignal, 1);
        // Posted without waiting, so this callback returns before the GL thread has attached the
        // surface.
        glRenderer.glHandler.post(surfaceTask);
    }

    @Override
    public final void onSurfaceCleanup()
    {
        if (released) return;

        CountDownLatch latch = new CountDownLatch(1);

        // A null surface tells the GL renderer to let go of its current surface.
        DrawSurfaceTask nullSurfaceTask = new DrawSurfaceTask(glRenderer, null, latch, 1);

        // Unlike onSurfaceAvailable, this blocks the caller until the GL thread has run the
        // null-surface task, and skips the wait when the post was refused.
        if (glRenderer.glHandler.post(nullSurfaceTask))
        {
            GlRenderer.awaitLatch(latch);
        }
    }

    @Override
    public final void onTracksChanged(TrackInfo trackInfo)
    {
        // getClass() serves only as a null check that throws for a null trackInfo.
        trackInfo.getClass();

        // Tracks exist but none of them is a supported video track
        if (!trackInfo.types.isEmpty())
        {
            // An empty track list never reaches this check, so no error is sent for it.
            if (!trackInfo.isTypeSupported(2))
            {
                // Uses the same "unsupported" category that onPlayerError gives codes 4004 and
                // 4005, but with a fixed message text.
                sendError("unsupported", "Cihaz bu videonun görüntüsünü çözemiyor.");
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException)
    {
        playbackException.getClass();

        String errorCategory;

        int statusCode = playbackException.errorCode;

        // 4004 and 4005 mean the format cannot be decoded on this device
        boolean unsupported = true;

        // Any code other than 4004 is unsupported only if it equals 4005, so both codes end up
        // with unsupported true.
        if (statusCode != 4004)
        {
            unsupported = statusCode == 4005;
        }

        if (unsupported)
        {
            errorCategory = "unsupported";
        }
        else
        {
            errorCategory = "decoder";
            // Every remaining code starts as "decoder" and only the range 2000 to 2999 becomes
            // "download"; for example 2001 gives "download", while 6001 or -110 stay "decoder".
            if (statusCode >= 2000 && statusCode < 3000)
            {
                errorCategory = "download";
            }
        }

        String errorMessageType;

        // Maps the code to a readable name for the message only and never changes the category
        // chosen above.
        switch (statusCode) {
            case -110:
                errorMessageType = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                break;
            case -107:
                errorMessageType = "ERROR_CODE_SKIP_LIMIT_REACHED";
                break;
            case -106:
                errorMessageType = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                break;
            case -105:
                errorMessageType = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                break;
            case -103:
                errorMessageType = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                break;
            case -102:
                errorMessageType = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                break;
            case -104:
                errorMessageType = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                break;
            case -109:
                errorMessageType = "ERROR_CODE_END_OF_PLAYLIST";
                break;
            case -108:
                errorMessageType = "ERROR_CODE_SETUP_REQUIRED";
                break;
            default:
                if (statusCode == 1004) {
                    errorMessageType = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                    break;
                }

                if (statusCode == -100) {
                    errorMessageType = "ERROR_CODE_DISCONNECTED";
                    break;
                }

                if (statusCode == -6) {
                    errorMessageType = "ERROR_CODE_NOT_SUPPORTED";
                    break;
                }

                if (statusCode == -4) {
                    errorMessageType = "ERROR_CODE_PERMISSION_DENIED";
                    break;
                }

                if (statusCode == -3) {
                    errorMessageType = "ERROR_CODE_BAD_VALUE";
                    break;
                }

                if (statusCode == -2) {
                    errorMessageType = "ERROR_CODE_INVALID_STATE";
                    break;
                }

                if (statusCode == 7000) {
                    errorMessageType = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                    break;
                }
                if (statusCode == 7001) {
                    errorMessageType = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                    break;
                }

                if (statusCode == 1000) {
                    errorMessageType = "ERROR_CODE_UNSPECIFIED";
                    break;
                }
                if (statusCode == 1001) {
                    errorMessageType = "ERROR_CODE_REMOTE_ERROR";
                    break;
                }
                if (statusCode == 1002) {
                    errorMessageType = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                    break;
                }
                if (statusCode == 1003) {
                    errorMessageType = "ERROR_CODE_TIMEOUT";
                    break;
                }

                if (statusCode == 2000) {
                    errorMessageType = "ERROR_CODE_IO_UNSPECIFIED";
                    break;
                }
                if (statusCode == 2001) {
                    errorMessageType = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                    break;
                }
                if (statusCode == 2002) {
                    errorMessageType = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                    break;
                }
                if (statusCode == 2003) {
                    errorMessageType = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                    break;
                }
                if (statusCode == 2004) {
                    errorMessageType = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                    break;
                }
                if (statusCode == 2005) {
                    errorMessageType = "ERROR_CODE_IO_FILE_NOT_FOUND";
                    break;
                }
                if (statusCode == 2006) {
                    errorMessageType = "ERROR_CODE_IO_NO_PERMISSION";
                    break;
                }
                if (statusCode == 2007) {
                    errorMessageType = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                    break;
                }
                if (statusCode == 2008) {
                    errorMessageType = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                    break;
                }

                if (statusCode == 3001) {
                    errorMessageType = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                    break;
                }
                if (statusCode == 3002) {
                    errorMessageType = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                    break;
                }
                if (statusCode == 3003) {
                    errorMessageType = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                    break;
                }
                if (statusCode == 3004) {
                    errorMessageType = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                    break;
                }
                if (statusCode == 4001) {
                    errorMessageType = "ERROR_CODE_DECODER_INIT_FAILED";
                    break;
                }
                if (statusCode == 4002) {
                    errorMessageType = "ERROR_CODE_DECODER_QUERY_FAILED";
                    break;
                }
                if (statusCode == 4003) {
                    errorMessageType = "ERROR_CODE_DECODING_FAILED";
                    break;
                }
                if (statusCode == 4004) {
                    errorMessageType = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                    break;
                }
                if (statusCode == 4005) {
                    errorMessageType = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                    break;
                }

                if (statusCode == 4006) {
                    errorMessageType = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                    break;
                }
                if (statusCode == 5001) {
                    errorMessageType = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                    break;
                }
                if (statusCode == 5002) {
                    errorMessageType = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                    break;
                }
                if (statusCode == 5003) {
                    errorMessageType = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                    break;
                }
                if (statusCode == 5004) {
                    errorMessageType = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                    break;
                }
                if (statusCode == 6000) {
                    errorMessageType = "ERROR_CODE_DRM_UNSPECIFIED";
                    break;
                }
                if (statusCode == 6001) {
                    errorMessageType = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                    break;
                }
                if (statusCode == 6002) {
                    errorMessageType = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                    break;
                }
                if (statusCode == 6003) {
                    errorMessageType = "ERROR_CODE_DRM_CONTENT_ERROR";
                    break;
                }
                if (statusCode == 6004) {
                    errorMessageType = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                    break;
                }
                if (statusCode == 6005) {
                    errorMessageType = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                    break;
                }
                if (statusCode == 6006)
                    errorMessageType = "ERROR_CODE_DRM_SYSTEM_ERROR";
                else if (statusCode == 6007)
                    errorMessageType = "ERROR_CODE_DRM_DEVICE_REVOKED";
                else
                    errorMessageType = (statusCode == 6008) ? "ERROR_CODE_DRM_LICENSE_EXPIRED" : ((statusCode < 1000000) ? "invalid error code" : "custom error code");

                break;
        }

        String detail = "";

        Throwable cause = playbackException.getCause();

        // Prefer the cause's message, fall back to the exception's own
        if (cause == null || (detail = cause.getMessage()) == null)
            detail = playbackException.getMessage();

        // Java string concatenation turns a null message into the text "null"; for example code
        // 2001 with cause message "timeout" gives "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
        // timeout".
        final String message = errorMessageType + ": " + detail;
        // This goes through the same one-shot guard as every other error, so it is dropped when
        // another error was already sent.
        sendError(errorCategory, message);
    }
}
