/*
 * Drives the video player plug-in end to end under Robolectric. MainActivity is built so its
 * engine registers the plug-in; method calls go straight into onMethodCall, and events the plug-in
 * sends back to Dart on the same channel are decoded into a list. Players are created from assets,
 * or from small MP4 files in a temporary folder that hold only the header boxes the player reads,
 * and are then controlled through the channel. Each call idles the main looper so posted work has
 * run before assertions. GlHost shadows the GL side so the renderer thread can start, and each
 * test detaches the plug-in afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.EGL14;
import android.os.Looper;

import com.helalchat.helalchat.MainActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlHost.class)
public class VideoPlayerTest {
    static final String CHANNEL = "helalchat/alfa_video";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    FlutterActivity activity;
    DartExecutor dart;
    VideoPlayerPlugin plugin;
    final List<MethodCallData> events = new ArrayList<>();

    /**
     * Records which of the three result paths the plug-in took; missing is set for unimplemented
     * methods.
     */
    static final class Reply implements MethodReply {
        Object value;
        String code;
        String message;
        boolean missing;

        public void success(Object result) {
            value = result;
        }

        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
        }

        public void notImplemented() {
            missing = true;
        }
    }

    @Before
    public void start() {
        // Installed before the activity is built, so the plug-in is created with the shadow in
        // place.
        GlHost.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = main;
        // MainActivity.configureFlutterEngine has registered the plug-in with the engine.
        plugin = main.videoPlayerPlugin;
        dart = main.getFlutterEngine().getDartExecutor();
        // Collects the events the plug-in sends to Dart without replying to them.
        dart.setDartMessageHandler(CHANNEL, (message, reply) -> events.add(StandardCodec.decodeMethodCall(message)));
    }

    @After
    public void detach() {
        // Detaching with the plug-in's own binding undoes the registration made when the activity
        // was built.
        plugin.onDetachedFromEngine(plugin.binding);
    }

    Reply call(String method, Object... pairs) {
        Map<String, Object> arguments = new HashMap<>();
        // Arguments come as key, value pairs, so an odd count would fail on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            arguments.put((String) pairs[i], pairs[i + 1]);
        }
        Reply reply = new Reply();
        plugin.onMethodCall(new MethodCallData(method, arguments), reply);
        // Idling runs the work the call posted to the main looper, so the reply and any events are
        // in place when this returns.
        idle();
        return reply;
    }

    Reply create(int id, String uri, String kind, int videoWidth, int videoHeight) {
        // Every create uses a 320×180 output with two 160-wide rectangles, colour at x 0 and alpha
        // at x 160, plus volume 0.5 and no looping; package p makes asset URIs resolve under
        // packages/p.
        return call("create", "playerId", id, "uri", uri, "kind", kind, "package", "p", "width", 320, "height", 180,
                "videoWidth", videoWidth, "videoHeight", videoHeight, "colorRect", List.of(0, 0, 160, 180),
                "alphaRect", List.of(160, 0, 160, 180), "volume", 0.5, "looping", false);
    }

    ExoVideoPlayer player(int id) {
        return (ExoVideoPlayer) plugin.players.get(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an ISO BMFF box: a big-endian 32-bit size that counts the 8-byte header, then the
     * four-letter type, then the parts in order.
     */
    static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes());
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
    }

    /** A file with an MP4's header boxes: one track of the handler's type, of the given size. */
    String mp4(int durationMs, String handler, int width, int height) throws IOException {
        // In a version 0 mvhd the timescale sits at offset 12 and the duration at 16, so a
        // timescale of 1000 makes the duration count milliseconds.
        byte[] mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, durationMs).array();
        // tkhd stores width and height as 16.16 fixed point at offsets 76 and 80, hence the shift
        // by 16; 640 becomes 0x02800000.
        byte[] tkhd = ByteBuffer.allocate(84).putInt(76, width << 16).putInt(80, height << 16).array();
        // The handler type, vide or soun, sits at offset 8 of hdlr and marks the track as video or
        // audio.
        byte[] hdlr = ByteBuffer.allocate(24).put(8, handler.getBytes()).array();
        byte[] ftyp = box("ftyp", "isom".getBytes());
        // Only the boxes the player inspects are present; there are no sample tables and no media
        // data.
        byte[] moov = box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd), box("mdia", box("hdlr", hdlr))));
        File file = folder.newFile();
        Files.write(file.toPath(), ByteBuffer.allocate(ftyp.length + moov.length).put(ftyp).put(moov).array());
        return file.getPath();
    }

    @Test
    public void startRegistersOnTheEngineAndCreatesFromAssetAndUri() throws IOException {
        Object[] answer = new Object[1];
        // A first reply byte of 0 is the method codec's success envelope, so reset succeeds even
        // with no players.
        dart.dispatchFromDart(CHANNEL, StandardCodec.encodeMethodCall("reset", null), reply -> answer[0] = reply.get(0));
        assertEquals((byte) 0, answer[0]);

        // Texture ids count up per create: the first player gets 0 and the next one gets 1.
        assertEquals(Map.of("textureId", 0L), create(1, "a.mp4", "asset", 640, 360).value);
        assertEquals("asset:///flutter_assets/packages/p/a.mp4", ((MediaLocation) player(1).player.mediaItem.location).uri.toString());
        assertEquals(Map.of("textureId", 1L), create(2, mp4(1000, "vide", 640, 360), "file", 640, 360).value);
        // Once idling lets it prepare, the file player is in state 3, and it keeps the volume
        // given to create.
        assertEquals(3, player(2).player.getPlaybackState());
        assertEquals(0.5f, player(2).player.volume, 0f);
        // A colour rectangle without four values refuses the player.
        Reply bad = call("create", "playerId", 3, "uri", "x", "width", 1, "height", 1, "videoWidth", 1, "videoHeight", 1, "colorRect", List.of(1));
        // The rejection comes back as a decoder error, and the id stays unused.
        assertEquals("decoder", bad.code);
        assertNull(player(3));
    }

    @Test
    public void controlsReachTheEnginePlayer() throws IOException {
        create(1, mp4(5000, "vide", 640, 360), "file", 640, 360);
        ExoPlayerImpl engine = player(1).player;
        call("setVolume", "playerId", 1, "volume", 1.5);
        // A volume above 1 is clamped to 1.
        assertEquals(1f, engine.volume, 0f);
        call("setLooping", "playerId", 1, "looping", true);
        assertEquals(1, engine.repeatMode);
        call("play", "playerId", 1);
        assertTrue(engine.playWhenReady);
        // The fake clock advances 1200 ms while the player is playing, and pausing keeps that
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        call("pause", "playerId", 1);
        assertFalse(engine.playWhenReady);
        assertEquals(1200, engine.playbackInfo.positionMs);
        call("seekToStart", "playerId", 1);
        assertEquals(0, engine.playbackInfo.positionMs);
        // Playback speed is not handled, so the call answers notImplemented.
        assertTrue(call("setPlaybackSpeed", "playerId", 1, "speed", 2.0).missing);
        // A call with no playerId fails as a decoder error, and an unknown id gets a message
        // naming that id.
        assertEquals("decoder", call("play").code);
        assertEquals("Oyuncu yok: 9", call("play", "playerId", 9).message);
    }

    @Test
    public void endSendsCompletedAndPlayStartsAgainFromTheStart() throws IOException {
        create(1, mp4(2000, "vide", 640, 360), "file", 640, 360);
        ExoPlayerImpl engine = player(1).player;
        call("play", "playerId", 1);
        // Advancing by the full 2000 ms duration reaches the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, events.size());
        assertEquals("completed", events.get(0).method);
        assertEquals(1, events.get(0).argument("playerId"));
        assertEquals(4, engine.getPlaybackState());
        assertFalse(engine.playWhenReady);
        // Play after the end rewinds to 0 and readies the player again instead of leaving it
        // ended.
        call("play", "playerId", 1);
        assertEquals(3, engine.getPlaybackState());
        assertEquals(0, engine.playbackInfo.positionMs);
        assertTrue(engine.playWhenReady);
    }

    @Test
    public void errorsAreSortedAndOnlyTheFirstOfAPlayerIsSent() throws IOException {
        // Three failures of different kinds: a missing file, a size that disagrees with the
        // videoWidth and videoHeight passed to create, and a file whose only track is audio.
        create(1, folder.getRoot() + "/missing.mp4", "file", 640, 360);
        create(2, mp4(1000, "vide", 640, 360), "file", 1280, 720);
        create(3, mp4(1000, "soun", 0, 0), "file", 640, 360);
        // One error event arrives per player, in creation order.
        assertEquals(3, events.size());
        assertEquals("error", events.get(0).method);
        assertEquals("download", events.get(0).argument("code"));
        assertTrue(((String) events.get(0).argument("message")).startsWith("ERROR_CODE_IO_FILE_NOT_FOUND: "));
        assertEquals("manifest", events.get(1).argument("code"));
        // The message compares the file's 640x360 with the 1280x720 passed to create.
        assertEquals("Video 640x360, manifest 1280x720.", events.get(1).argument("message"));
        assertEquals("unsupported", events.get(2).argument("code"));
        // The error stopped the player; a later error of the same player is dropped.
        assertEquals(1, player(2).player.getPlaybackState());
        player(2).onPlayerError(new PlaybackException("x", null, 4005));
        assertEquals(3, events.size());
    }

    @Test
    public void disposeAndResetReleaseThePlayers() throws IOException, InterruptedException {
        String file = mp4(1000, "vide", 640, 360);
        create(1, file, "file", 640, 360);
        create(2, file, "file", 640, 360);
        // A second create under a live id disposes the player it replaces.
        ExoVideoPlayer replaced = player(2);
        create(2, file, "file", 640, 360);
        assertTrue(replaced.released);
        ExoVideoPlayer first = player(1);
        ExoVideoPlayer second = player(2);
        assertNull(call("dispose", "playerId", 1).code);
        assertNull(player(1));
        assertTrue(first.released);
        // Disposal also drops the output surface, releases the engine player and ends the GL
        // thread.
        assertNull(first.surfaceProducer.getSurface());
        assertTrue(first.player.playerReleased);
        first.glRenderer.glThread.join(1000);
        assertFalse(first.glRenderer.glThread.isAlive());
        // Disposing an id that has no player is not an error.
        assertNull(call("dispose", "playerId", 7).code);
        // reset releases every remaining player and empties the map.
        call("reset");
        assertTrue(plugin.players.isEmpty());
        assertTrue(second.released);
    }

    @Test
    public void glRendererStartsAndReleasesOnItsThread() throws IOException, InterruptedException {
        create(1, mp4(1000, "vide", 640, 360), "file", 640, 360);
        GlRenderer renderer = player(1).glRenderer;
        CountDownLatch done = new CountDownLatch(1);
        // The GL handler runs tasks in order, so once this posted countdown runs, the setup queued
        // before it has finished.
        renderer.glHandler.post(done::countDown);
        assertTrue(done.await(1, TimeUnit.SECONDS));
        assertTrue(renderer.ready);
        assertNotEquals(EGL14.EGL_NO_CONTEXT, renderer.eglContext);
        assertNotEquals(EGL14.EGL_NO_SURFACE, renderer.drawSurface);
        assertNotNull(renderer.inputSurface);
        // The input surface is handed to the player on the main looper, so the looper must be
        // idled before the check.
        idle();
        assertSame(renderer.inputSurface, player(1).player.videoSurface);
        call("dispose", "playerId", 1);
        // Disposal tears down EGL and drops the input surface before the thread exits.
        assertEquals(EGL14.EGL_NO_DISPLAY, renderer.eglDisplay);
        assertNull(renderer.inputSurface);
        renderer.glThread.join(1000);
        assertFalse(renderer.glThread.isAlive());
    }

    @Test
    public void optionsBuilderBuildsOnce() {
        OptionsBuilder builder = new OptionsBuilder(activity);
        assertNotNull(builder.build());
        // A builder is single use: building again, or changing it after build, throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, builder::build);
        assertThrows(IllegalStateException.class, () -> builder.setSourceProvider(uri -> null));
    }

    @Test
    public void intEventForwarderStopsAtRelease() {
        ExoPlayerImpl engine = new OptionsBuilder(activity).build();
        IntEventForwarder forwarder = new IntEventForwarder(new PlayerComponent(engine));
        // An event sent before release reaches the engine, while 5 sent after release is dropped
        // and leaves 3 as the stored value.
        forwarder.accept(3);
        engine.release();
        forwarder.accept(5);
        assertEquals(Integer.valueOf(3), engine.rendererMessages.get("1/19"));
    }
}
