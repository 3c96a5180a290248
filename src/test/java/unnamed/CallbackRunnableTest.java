/*
 * Robolectric tests of work scheduled through CallbackRunnable: music decoding and mixing,
 * forwarding of period events, the recorder's encoder session, session failures, content view
 * updates, the byte writer, map entries sent over a message channel, removal of player listeners,
 * WebRTC's video file renderer and the web view client relay. DIRECT runs executor work on the
 * calling thread, so its effects can be checked as soon as the call returns. idle() drains the
 * main looper, so a test can assert before and after it to show that work was posted rather than
 * run inline. Recorder tests share recorder(), which combines video/avc settings with one
 * video/hevc encoder profile.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

/** One test per CallbackRunnable branch, each reached through the code that schedules it. */
@RunWith(RobolectricTestRunner.class)
public class CallbackRunnableTest {
    /**
     * Runs each task inline, so anything handed this executor finishes before the scheduling call
     * returns.
     */
    static final Executor DIRECT = Runnable::run;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void musicFileIsDecodedAndMixedIntoMicrophoneBuffers() throws Exception {
        Launcher app = new Launcher();
        app.start();
        File wav = folder.newFile("music.wav");
        short[] music = new short[800];  // 400 stereo frames at 8 kHz: left 0.25, right 0.75
        for (int i = 0; i < music.length; i++) {
            music[i] = (short) (i % 2 == 0 ? 8192 : 24576);
        }
        Launcher.writeWav(wav, 8000, 2, music);
        assertEquals(true, app.call("helalchat/music_mix", "start", Map.of("path", wav.getPath())).value());
        ExternalAudioMixer mixer = app.activity.musicMixer;
        // Start answers only after decoding the whole file: all 400 frames are already queued.
        assertEquals(400, mixer.queuedFrames);
        // Mic gain goes to 1.0, while the music gain keeps its 0.8 default.
        app.call("helalchat/music_mix", "setMicGain", Map.of("gain", 1.0));
        short[] mic = new short[640];
        Arrays.fill(mic, (short) 1000);
        short[] out = Launcher.pushMic(16000, 1, mic);
        // music (0.25 + 0.75) / 2 * gain 0.8 * 32768 = 13107, plus the mic as its gain ramps to 1
        assertEquals(13107, out[0]);
        // Sample 80 shows the mic gain halfway up its ramp: 13107 + 500.
        assertEquals(13607, out[80]);
        // By the last sample the mic gain has reached 1: 13107 + 1000.
        assertEquals(14107, out[639]);
        Map stats = (Map) app.call("helalchat/music_mix", "stats", Map.of()).value();
        assertEquals(640L, stats.get("mixedFrames"));
        assertEquals(0L, stats.get("underruns"));
        app.call("helalchat/music_mix", "stop", Map.of());
        // Stop ends the decode worker; join waits up to two seconds for it to exit.
        mixer.worker.join(2000);
        assertFalse(mixer.worker.isAlive());
    }

    @Test
    public void periodEventsAndErrorsReachTheListener() {
        List<Object> seen = new ArrayList<>();
        EventForwarder.Source source = new EventForwarder.Source();
        source.listener = new EventForwarder.Listener() {
            public void onEvent(Integer windowIndex, MediaPeriodId period, MainThreadExecutor executor) {
                seen.addAll(Arrays.asList(windowIndex, period, executor));
            }

            public void onError(Integer windowIndex, MediaPeriodId period, Exception error) {
                seen.addAll(Arrays.asList(windowIndex, period, error));
            }
        };
        EventForwarder forwarder = new EventForwarder(source, new MainThreadExecutor(1));
        MediaPeriodId period = new MediaPeriodId();
        MainThreadExecutor answer = new MainThreadExecutor(2);
        IllegalStateException error = new IllegalStateException("load");
        forwarder.event(3, period, answer);
        forwarder.error(4, period, error);
        // Nothing has arrived yet, so both callbacks were posted to the main looper. After it
        // runs, they arrive in call order with their arguments passed through unchanged.
        assertTrue(seen.isEmpty());
        idle();
        assertEquals(Arrays.asList(3, period, answer, 4, period, error), seen);
    }

    RecorderImpl recorder() {
        // The factory answers "encoder " plus the spec's mime type, so a test can see which spec
        // opened the session. The settings are video/avc at 4 000 000 and 30, and one video/hevc
        // profile is offered.
        return new RecorderImpl(spec -> "encoder " + spec.mimeType, DIRECT, DIRECT,
                new VideoSpecSource(new VideoSettings("video/avc", 4_000_000, 30)),
                List.of(new EncoderProfile("video/hevc", 2, 10, 8_000_000, 60)));
    }

    @Test
    public void surfaceRequestIsAnsweredByANewEncoderSession() throws Exception {
        RecorderImpl recorder = recorder();
        recorder.overrideDefaultDataSpace = true;
        SurfaceRequestTask task = new SurfaceRequestTask(recorder);
        SurfaceRequestInfo request = new SurfaceRequestInfo(new Size(1280, 720), new DynamicRange(8), new Range<>(15, 24));
        MediaCodecDefaultDataSpaceQuirk quirk = new MediaCodecDefaultDataSpaceQuirk();
        // The quirk is added to the static QuirkLookup list only for this call and removed in
        // finally, so it cannot reach other tests.
        QuirkLookup.quirks.quirks.add(quirk);
        try {
            task.onSurfaceRequested(request, Timebase.UPTIME);
        } finally {
            QuirkLookup.quirks.quirks.remove(quirk);
        }
        VideoEncoderSession session = recorder.encoderSession;
        assertEquals(SessionState.READY, session.state);
        // The request's completion holds whatever the factory returned, showing that the video/avc
        // spec opened the session.
        assertEquals("encoder video/avc", request.completion.future.get());
        VideoSpec spec = recorder.videoSpec;
        assertEquals(DataSpaceMode.FALLBACK, spec.dataSpace);  // default data space, quirk and override
        // The frame rate is 24, the upper end of the request's 15..24 range, not the settings' 30.
        assertEquals(24, spec.frameRate);
        // For this 8-bit request, the bitrate is the settings' 4 000 000.
        assertEquals(4_000_000, spec.bitrate);
        assertEquals(new Size(1280, 720), spec.resolution);

        task.onSurfaceRequested(request, Timebase.UPTIME);  // serviced already: ignored
        assertSame(session, recorder.encoderSession);

        // A 10-bit request with a 0..0 frame rate range gets the video/hevc profile's mime type,
        // profile 2, bitrate and frame rate 60 instead of the settings, and the HLG data space.
        SurfaceRequestInfo hdr = new SurfaceRequestInfo(new Size(1920, 1080), new DynamicRange(10), new Range<>(0, 0));
        task.onSurfaceRequested(hdr, Timebase.REALTIME);
        spec = recorder.videoSpec;
        assertEquals("video/hevc", spec.mimeType);
        assertEquals(2, spec.profile);
        assertEquals(DataSpaceMode.HLG, spec.dataSpace);
        assertEquals(8_000_000, spec.bitrate);
        assertEquals(60, spec.frameRate);
    }

    @Test
    public void failedEncoderConfigurationReachesTheRecorder() {
        RecorderImpl recorder = new RecorderImpl(spec -> {
            // A factory that throws leaves its exception on the recorder and a session that is
            // already RELEASED, with its release future done.
            throw new IllegalArgumentException("no encoder");
        }, DIRECT, DIRECT, new VideoSpecSource(new VideoSettings("video/avc", 1, 30)), List.of());
        new SurfaceRequestTask(recorder).onSurfaceRequested(new SurfaceRequestInfo(new Size(640, 480), new DynamicRange(8), new Range<>(30, 30)), Timebase.UPTIME);
        assertEquals("no encoder", recorder.encoderError.getMessage());
        assertEquals(SessionState.RELEASED, recorder.encoderSession.state);
        assertTrue(recorder.encoderSession.releasedFuture.isDone());
    }

    @Test
    public void failureEndsOnlyTheActiveSession() {
        SessionController controller = new SessionController();
        SessionToken token = new SessionToken();
        ActiveSession active = new ActiveSession(token);
        controller.activeSession = active;
        SessionEventListener listener = new SessionEventListener(controller, DIRECT);
        IllegalStateException error = new IllegalStateException("camera gone");
        // A failure with a different token is ignored, and so is a plain event with the matching
        // token. Only a FailureEvent carrying the active token clears the session and records its
        // error.
        listener.onSessionEvent(new SessionToken(), new FailureEvent(error));
        listener.onSessionEvent(token, new SessionEvent());
        assertSame(active, controller.activeSession);
        listener.onSessionEvent(token, new FailureEvent(error));
        assertNull(controller.activeSession);
        assertSame(error, controller.failure);
    }

    @Test
    public void viewUpdateSetsLabelCachesItemAndInvalidates() {
        ContentView view = new ContentView(RuntimeEnvironment.getApplication());
        ContentViewUpdater updater = new ContentViewUpdater(view);
        RenderItem item = new RenderItem();
        updater.update("first", new UpdateRequest(3, item));
        // The update is posted: the view is not dirty until the main looper runs.
        assertFalse(view.dirty);
        idle();
        ViewEntry entry = (ViewEntry) view.state;
        assertEquals("first", entry.label);
        // The item is cached under the request's key 3.
        assertSame(item, view.renderer.cache.entries.get(3));
        assertTrue(view.dirty && shadowOf(view).wasInvalidated());
        view.dirty = false;
        // A request with a null item still changes the label but adds nothing to the cache and
        // leaves the view clean.
        updater.update("second", new UpdateRequest(4, null));
        idle();
        assertEquals("second", entry.label);
        assertEquals(1, view.renderer.cache.entries.size());
        assertFalse(view.dirty);
    }

    @Test
    public void writerWritesBlocksInOrderAndDropsFailures() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WriterTask writer = new WriterTask(bytes, DIRECT);
        writer.write(new byte[]{1, 2});
        writer.write(new byte[]{3});
        // With DIRECT each write completes before the next begins, so the blocks land in call
        // order.
        assertEquals("[1, 2, 3]", Arrays.toString(bytes.toByteArray()));
        // This stream throws on every byte; the write must return without its IOException reaching
        // the test.
        new WriterTask(new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        }, DIRECT).write(new byte[]{1});
    }

    @Test
    public void mapEntriesAreSentAndRepliesHandedToTarget() {
        DartExecutor dart = new DartExecutor();
        StandardCodec codec = new StandardCodec(0);
        // Decodes each message as a [key, value] list and replies "key=value". The replies arrive
        // paired with their keys in the LinkedHashMap's insertion order.
        dart.setDartMessageHandler("entries", (message, reply) -> {
            List<?> entry = (List<?>) codec.decodeMessage(message);
            reply.reply(codec.encodeMessage(entry.get(0) + "=" + entry.get(1)));
        });
        Map<String, Object> entries = new LinkedHashMap<>();
        entries.put("a", "w");
        entries.put("b", "x");
        List<Object> replies = new ArrayList<>();
        new MessageChannel(dart, "entries", codec, null).sendEntries(entries, (key, reply) -> replies.addAll(Arrays.asList(key, reply)), DIRECT);
        assertEquals(Arrays.asList("a", "a=w", "b", "b=x"), replies);
    }

    @Test
    public void cancelledPlayerListenerIsRemovedOnMainThread() {
        SurfaceUpdateHost.Provider provider = new SurfaceUpdateHost.Provider();
        SurfaceUpdater updater = new SurfaceUpdater(provider);
        PlayerListener kept = new PlayerListener() { };
        PlayerListener dropped = new PlayerListener() { };
        updater.listen(kept);
        updater.listen(dropped);
        AtomicBoolean cancelled = updater.cancel(dropped);
        // cancel answers a flag that becomes true only once the main looper runs. At that point
        // the cancelled listener has left both the provider and the pending set, and the other one
        // stays.
        assertFalse(cancelled.get());
        idle();
        assertTrue(cancelled.get());
        assertEquals(List.of(kept), provider.listeners);
        assertEquals(List.of(kept), new ArrayList<>(updater.pending));
    }

    @Test
    public void frameIsRenderedOnTheRenderThreadAndReleased() throws Exception {
        File file = folder.newFile("out.y4m");
        VideoFileRenderer renderer = new VideoFileRenderer(file.getPath(), 2, 2);
        AtomicBoolean released = new AtomicBoolean();
        // Plane sizes for 2x2 I420: 4 bytes of Y and 1 byte each of U and V. The release callback
        // records when the last reference is let go.
        JavaI420Buffer buffer = JavaI420Buffer.wrap(2, 2, ByteBuffer.allocate(4), 2, ByteBuffer.allocate(1), 1,
                ByteBuffer.allocate(1), 1, () -> released.set(true));
        VideoFrame frame = new VideoFrame(buffer, 0, 0);
        renderer.onFrame(frame);
        frame.release();
        renderer.release();
        // the header line, then one frame: its marker and 4 + 1 + 1 samples
        String text = new String(Files.readAllBytes(file.toPath()), "US-ASCII");
        // The "\nFRAME\n" marker is 7 characters, and after it exactly six bytes remain: 4 + 1 + 1
        // samples of one frame.
        assertEquals(6, text.length() - text.indexOf("\nFRAME\n") - 7);
        assertTrue(released.get());
    }

    @Test
    public void webViewClientCallbacksAreRelayedForRegisteredClientsOnly() {
        DartExecutor dart = new DartExecutor();
        List<Object> sent = new ArrayList<>();
        // Registers one handler per pigeon method, recording the method name and the decoded
        // arguments; none of them replies.
        for (String method : new String[]{"onReceivedClientCertRequest", "requestLoading"}) {
            dart.setDartMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient." + method,
                    (message, reply) -> sent.add(List.of(method, new StandardCodec(0).decodeMessage(message))));
        }
        NativeInstanceRegistry registry = new NativeInstanceRegistry();
        WebViewClientImpl client = new WebViewClientImpl(new WebViewClientApi(new ApiRegistrar(dart, registry)));
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        ClientCertRequest certRequest = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return "example.com"; }
            public int getPort() { return 443; }
            public void proceed(PrivateKey privateKey, X509Certificate[] chain) { }
            public void ignore() { }
            public void cancel() { }
        };
        WebResourceRequest resourceRequest = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.com/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        client.onReceivedClientCertRequest(view, certRequest);
        idle();
        assertTrue(sent.isEmpty());  // the client is not in the instance registry
        long clientId = registry.addHostCreatedInstance(client);
        long viewId = registry.addHostCreatedInstance(view);
        long certId = registry.addHostCreatedInstance(certRequest);
        long requestId = registry.addHostCreatedInstance(resourceRequest);
        client.onReceivedClientCertRequest(view, certRequest);
        // false lets the web view go on loading the URL itself, while the request still reaches
        // Dart as requestLoading.
        assertFalse(client.shouldOverrideUrlLoading(view, resourceRequest));
        idle();
        // the codec writes each registered instance as its identifier
        assertEquals(List.of(List.of("onReceivedClientCertRequest", List.of(clientId, viewId, certId)),
                List.of("requestLoading", List.of(clientId, viewId, requestId))), sent);
    }
}
