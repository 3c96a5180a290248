/*
 * Drives the camera effects controller that MainActivity builds, all under Robolectric. Each test
 * sends applySettings over the effects channel through the engine's DartExecutor, as Dart would.
 * It then inspects the ColorFilter the controller keeps as its state: CPU effect flags, GPU
 * pipeline stages, the current preset and the face tracker. Frames are then pushed through
 * controller.processor to see which path produces the output, CPU I420 grading or a GPU texture.
 * start runs before every test, so each test gets a fresh activity, controller and filter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.video.LocalVideoTrack;
import com.helalchat.helalchat.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.JavaI420Buffer;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

@RunWith(RobolectricTestRunner.class)
public class CameraEffectsTest {
    private DartExecutor dart;
    private ColorFilter filter;
    private CameraEffectsController controller;

    /** The controller and its ColorFilter that MainActivity creates on its engine. */
    @Before
    public void start() {
        // setup() takes the activity through its lifecycle, so the Flutter engine and
        // cameraEffects exist before the fields below read them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        controller = activity.cameraEffects;
        // The filter is the controller's own state object, so assertions see exactly what each
        // applySettings call changed.
        filter = controller.state;
    }

    /**
     * Takes alternating key and value arguments. An odd count throws on the last key's missing
     * value, and a non-String key fails the cast. Values may be null, as the null preset in the
     * first test relies on.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** Plays Dart: sends applySettings on the effects channel and answers whether it succeeded. */
    private boolean apply(String preset, String filterName, Map<String, Object> effects) {
        // The array is read right after dispatchFromDart returns, so only a reply given during
        // that call counts; a later reply leaves it false.
        boolean[] ok = new boolean[1];
        // A null reply, or one whose first byte isn't 0, is taken as failure.
        dart.dispatchFromDart("helalchat/camera_fx", StandardCodec.encodeMethodCall("applySettings",
                map("preset", preset, "filter", filterName, "effects", effects)), reply -> ok[0] = reply != null && reply.get(0) == 0);
        return ok[0];
    }

    @Test
    public void applySettingsOverTheChannelConfiguresCpuAndGpuStages() {
        // Beauty runs on the GPU: the CPU face model is loaded only once the GPU stage has failed.
        Map<String, Object> beautyOnly = map("beauty", map("on", true, "smooth", 0.5));
        assertTrue(apply("mono", "none", beautyOnly));
        assertEquals("off", filter.faceTracker.status);
        // Marking the GPU beauty stage as failed and resending the same settings is what makes the
        // CPU face tracker leave "off".
        filter.gpuPipeline.beautyStage.failed = true;
        apply("mono", "none", beautyOnly);
        assertNotEquals("off", filter.faceTracker.status);

        // Values out of range or malformed on purpose: smooth 1.5, blur 2 and a colour string that
        // won't parse.
        apply("mono", "none", map(
                "beauty", map("on", true, "smooth", 1.5),
                "makeup", map("on", true, "lip", "#ff0000"),
                "background", map("on", true, "mode", "gradient", "color", "no-colour", "color2", "#112233", "blur", 2)));
        assertTrue(controller.active);
        assertTrue(filter.beautyEffect.enabled);
        assertTrue(filter.makeupEffect.enabled);
        assertTrue(filter.backgroundEffect.enabled);
        BackgroundMattingPipeline background = filter.gpuPipeline.maskStage;
        assertTrue(background.ready);
        // The "gradient" mode string is expected to arrive as mode 2.
        assertEquals(2, background.mode);
        // blur 2 lands as strength 1.0, so strength is held to at most 1.
        assertEquals(1.0f, background.strength, 0f);
        // The bad colour falls back to white; color2 parses on its own.
        assertEquals(0xffffff, background.bgColor);
        assertEquals(0x112233, background.gradientColor);
        assertTrue(filter.gpuPipeline.beautyStage.enabled);
        // smooth 1.5 is held to 1.0 in the same way.
        assertEquals(1.0f, filter.gpuPipeline.beautyStage.smoothing, 0f);
        // "#ff0000" becomes plain RGB 0xff0000, with no alpha byte.
        assertEquals(Integer.valueOf(0xff0000), filter.gpuPipeline.makeupStage.settings.lipColor);
        assertSame(ColorFilter.presets.get("mono"), filter.currentPreset);
        // The GPU source stage fades toward the very preset object held by the filter, not a copy.
        assertSame(filter.currentPreset, filter.gpuPipeline.sourceStage.fadeState.next);
        // A built-in preset leaves the name field null; a name is kept only when no preset is
        // given, as the next call shows.
        assertNull(filter.currentPresetName);

        // Missing sections are read as empty: background and makeup turn off, no preset is left.
        apply(null, "cat", map("beauty", map("on", true, "smooth", 0.5)));
        assertFalse(background.ready);
        assertFalse(filter.backgroundEffect.enabled);
        assertFalse(filter.makeupEffect.enabled);
        assertNull(filter.gpuPipeline.makeupStage.settings);
        assertNull(filter.currentPreset);
        assertEquals("cat", filter.currentPresetName);
        // A named overlay switches at once: the fade starts and ends on the same (null) curve.
        assertNull(filter.gpuPipeline.sourceStage.fadeState.previous);
        // Beauty is still on, so the controller stays active even with every other section gone.
        assertTrue(controller.active);
    }

    @Test
    public void processorIsAttachedOncePerTrackAndAgainOneSecondLater() {
        // A fresh plugin instance, so no tracks exist before this test creates them.
        FlutterWebRTCPlugin plugin = new FlutterWebRTCPlugin();
        LocalVideoTrack first = plugin.methodCallHandler.createLocalVideoTrack("camera");
        // Two settings calls in a row on an existing track must not stack processors on it.
        apply("warm", "none", map());
        apply("cool", "none", map());
        assertEquals(List.of(controller.processor), first.processors);

        LocalVideoTrack later = plugin.methodCallHandler.createLocalVideoTrack("screen");
        // At 999 ms a track created after the settings still has nothing; one more millisecond
        // attaches the processor, so the attach waits exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(later.processors.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(controller.processor), later.processors);
        // The delayed pass leaves the first track with its single processor.
        assertEquals(1, first.processors.size());

        // With nothing active, no track is touched.
        LocalVideoTrack idle = plugin.methodCallHandler.createLocalVideoTrack("idle");
        // Preset "none" with beauty off and no other sections turns the controller inactive.
        apply("none", "none", map("beauty", map("on", false)));
        // Two seconds is past the one-second delayed attach, so any pending attach would have run
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(controller.active);
        assertTrue(idle.processors.isEmpty());
    }

    /**
     * Builds an I420 frame with every luma byte set to luma and both chroma planes set to 100, at
     * rotation 90 and timestamp 1234. For 8x6 that gives 48 Y bytes and 12 bytes in each chroma
     * plane.
     */
    private static VideoFrame grey(int width, int height, int luma) {
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        ByteBuffer[] planes = {buffer.getDataY(), buffer.getDataU(), buffer.getDataV()};
        for (ByteBuffer plane : planes) {
            while (plane.hasRemaining()) {
                // The plane reference is compared with the Y plane to choose between luma and the
                // chroma value.
                plane.put((byte) (plane == planes[0] ? luma : 100));
            }
        }
        return new VideoFrame(buffer, 90, 1234L);
    }

    @Test
    public void cpuPathGradesTheFrameWithThePreset() {
        VideoFrame input = grey(8, 6, 60);
        // Before any settings the processor hands back the very same frame object.
        assertSame(input, controller.processor.onFrame(input));

        apply("mono", "none", map());
        VideoFrame output = controller.processor.onFrame(input);
        assertNotSame(input, output);
        // Rotation and timestamp carry over from the input frame.
        assertEquals(90, output.getRotation());
        assertEquals(1234L, output.getTimestampNs());
        VideoFrame.I420Buffer graded = (VideoFrame.I420Buffer) output.getBuffer();
        // Index 47 is the last of the 8x6=48 luma bytes; input luma 60 must come out as entry 60
        // of the preset's curve table.
        assertEquals(filter.currentPreset.curveBytes[60], graded.getDataY().get(47));
        // Mono has saturation 0, so chroma goes neutral.
        assertEquals((byte) 128, graded.getDataU().get(11));
        assertEquals((byte) 128, graded.getDataV().get(0));
        // The face tracker's frame counter reads 1 after this single graded frame.
        assertEquals(1L, filter.faceTracker.frameId);
    }

    /** GL runs as no-ops here: the test follows which path handles the frame, not its pixels. */
    @Test
    public void textureFrameTakesTheGpuPathThenTheCpuPathOnceTheGpuStops() {
        apply("warm", "none", map("beauty", map("on", true)));
        // A 64x64 RGB texture with id 5, an identity matrix and no handler, at rotation 0 and
        // timestamp 7.
        VideoFrame input = new VideoFrame(new TextureBufferImpl(64, 64, VideoFrame.TextureBuffer.Type.RGB, 5,
                new Matrix(), null, new YuvConverter(), null), 0, 7L);
        VideoFrame gpu = controller.processor.onFrame(input);
        assertTrue(gpu.getBuffer() instanceof TextureBufferImpl);
        // The GPU path wraps its output in a new texture buffer rather than passing the input's
        // through.
        assertNotSame(input.getBuffer(), gpu.getBuffer());
        // An empty status means no error was reported on this path.
        assertEquals("", filter.status);

        // Stopping the GPU pipeline sends the same texture frame to the CPU path, which converts
        // it to a JavaI420Buffer of the same width and sets a non-empty status.
        filter.gpuPipeline.stopped = true;
        VideoFrame cpu = controller.processor.onFrame(input);
        assertTrue(cpu.getBuffer() instanceof JavaI420Buffer);
        assertEquals(64, cpu.getBuffer().getWidth());
        assertEquals("GPU hatt\u0131 bozuk", filter.status);

        // Splash keeps the lips red, which only the CPU draws: it is no GPU fade target and texture
        // frames go to the CPU.
        filter.gpuPipeline.stopped = false;
        apply("splash", "none", map("beauty", map("on", true)));
        assertNull(filter.gpuPipeline.sourceStage.fadeState.next);
        assertTrue(controller.processor.onFrame(input).getBuffer() instanceof JavaI420Buffer);
    }

    @Test
    public void aFrameThatCannotBeReadIsReturnedAsItIs() {
        apply("mono", "none", map());
        // A buffer whose toI420 throws, so the CPU path cannot read its pixels.
        VideoFrame.Buffer unreadable = new VideoFrame.Buffer() {
            public int getWidth() { return 8; }
            public int getHeight() { return 8; }
            public VideoFrame.I420Buffer toI420() { throw new IllegalStateException("no pixels"); }
            public void retain() { }
            public void release() { }
        };
        VideoFrame input = new VideoFrame(unreadable, 0, 1L);
        // The failure is absorbed and the input frame comes back as the same object.
        assertSame(input, controller.processor.onFrame(input));
    }
}
