package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.JavaI420Buffer;

@RunWith(RobolectricTestRunner.class)
public class CpuEffectsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A frame of 16-pixel vertical luma stripes (40, 200, ...) with neutral chroma. */
    private static JavaI420Buffer frame(int width, int height) {
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        ByteBuffer y = buffer.getDataY();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y.put(row * width + col, (byte) ((col / 16) % 2 == 0 ? 40 : 200));
            }
        }
        fill(buffer.getDataU(), 128);
        fill(buffer.getDataV(), 128);
        return buffer;
    }

    private static void fill(ByteBuffer plane, int value) {
        for (int i = 0; i < plane.capacity(); i++) {
            plane.put(i, (byte) value);
        }
    }

    private static byte[] planeY(JavaI420Buffer buffer) {
        byte[] copy = new byte[buffer.getWidth() * buffer.getHeight()];
        buffer.getDataY().get(copy);
        return copy;
    }

    private static int lumaAt(JavaI420Buffer buffer, int x, int y) {
        return buffer.getDataY().get(y * buffer.getStrideY() + x) & 255;
    }

    /** A tracker whose loader thread read face_landmarker.task from the app's assets. */
    private FaceLandmarkTracker trackerWithModel() throws Exception {
        FaceLandmarkTracker tracker = new FaceLandmarkTracker(context);
        tracker.loadModel();
        GpuEffectsTest.await(() -> tracker.status.equals("ready"));
        return tracker;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    @Test
    public void toneCurveBuildsCurveSaturationAndSplitToneTables() {
        // gamma 1, gain 1, contrast 2, offset 0, saturation 0.5, split toning from black to white.
        ToneCurve curve = new ToneCurve(1f, 1f, 0f, 2f, 0.5f, 0, 0, 0f, 0x000000, 0xFFFFFF, 0.5f, 0f, 0);
        assertEquals(0, curve.curveBytes[0] & 255);
        assertEquals(128, curve.curveBytes[128] & 255);
        assertEquals(255, curve.curveBytes[192] & 255);
        assertEquals(64, curve.saturationTable[0]);
        assertEquals(191, curve.saturationTable[255]);
        // Grey mixes keep neutral chroma in both tables.
        assertEquals(128, curve.colorMapU[0]);
        assertEquals(128, curve.colorMapV[255]);
        // A red-to-blue split tone: U rises and V falls from shadows to highlights.
        ToneCurve tint = new ToneCurve(1f, 1f, 0f, 1f, 1f, 0, 0, 0f, 0xFF0000, 0x0000FF, 1f, 0f, 0);
        assertEquals(90, tint.colorMapU[0]);
        assertEquals(240, tint.colorMapV[0]);
        assertEquals(240, tint.colorMapU[255]);
        assertEquals(110, tint.colorMapV[255]);
        // Mask bits restore defaults, and bit 4096 drops the split-tone tables.
        ToneCurve masked = new ToneCurve(2f, 3f, 9f, 4f, 0f, 1, 1, 1f, 0, 0, 1f, 0f, 1 | 2 | 4 | 8 | 4096);
        assertEquals(100, masked.curveBytes[100] & 255);
        assertEquals(null, masked.colorMapU);
        assertEquals(128, masked.saturationTable[255]);
    }

    @Test
    public void beautyMapsLandmarksIntoTheBufferBeforeLegacyBitmapsFailToReadItsMasks() throws Exception {
        FaceLandmarkTracker tracker = trackerWithModel();
        BeautyFilter beauty = new BeautyFilter(context, tracker, new FaceMaskRenderer(tracker));
        beauty.configure(map("smooth", 0.8, "bright", 0.5, "tone", 0.3, "eyes", 0.5, "teeth", 0.5, "sharp", 0.3));
        assertTrue(beauty.isActive());
        JavaI420Buffer out = frame(320, 240);
        byte[] before = planeY(out);
        // Rotation 90: the detector sees an upright 240 x 320 image. Legacy graphics can't copy
        // the ALPHA_8 mask bitmap out, so the call stops there with the frame untouched.
        assertThrows(RuntimeException.class, () -> beauty.apply(out, out, 90));
        assertTrue(beauty.landmarksValid);
        // Upright landmarks (u, v) of the 240 x 320 image, rotated back into the buffer: x = v and
        // y = height - 1 - u.
        float[] upright = tracker.lastResult;
        assertEquals(upright[168 * 2 + 1] * 320, beauty.landmarks[168 * 2], 1e-3f);
        assertEquals(239 - upright[168 * 2] * 240, beauty.landmarks[168 * 2 + 1], 1e-3f);
        assertTrue(Arrays.equals(before, planeY(out)));
        // All strengths zero: nothing runs, not even detection.
        int frames = beauty.frameIndex;
        beauty.configure(map());
        beauty.apply(out, out, 0);
        assertEquals(frames, beauty.frameIndex);
    }

    @Test
    public void makeupMaskBoxesSitOnTheirLandmarksBeforeLegacyBitmapsFailToReadThem() throws Exception {
        FaceLandmarkTracker tracker = trackerWithModel();
        MakeupRenderer makeup = new MakeupRenderer(context, tracker, new FaceMaskRenderer(tracker));
        makeup.configure(map("on", false, "lip", "#C01030"));
        assertFalse(makeup.isActive());
        Object[][] cases = {
                {"lip", "#C01030", new int[]{61, 291, 0, 17}},
                {"blush", "#FF6080", new int[]{205}},
                {"shadow", "#604080", new int[]{33, 159, 133}},
                {"brow", "#302010", new int[]{70, 105, 107}},
        };
        for (Object[] c : cases) {
            makeup.configure(map("on", true, c[0], c[1]));
            assertTrue(makeup.isActive());
            JavaI420Buffer out = frame(320, 240);
            byte[] before = planeY(out);
            makeup.bounds.setEmpty();
            // The first mask box is set, then reading its ALPHA_8 bitmap fails in legacy graphics.
            assertThrows(RuntimeException.class, () -> makeup.apply(out, out, 0));
            for (int index : (int[]) c[2]) {
                String where = c[0] + " landmark " + index;
                float[] lm = tracker.lastResult;
                assertTrue(where, makeup.bounds.contains(lm[index * 2] * 320, lm[index * 2 + 1] * 240));
            }
            // Each mask box is small next to the face.
            assertTrue(c[0] + " box", makeup.bounds.width() < makeup.faceScale * 0.8f);
            assertTrue(Arrays.equals(before, planeY(out)));
        }
        assertEquals(0f, makeup.faceAngle, 0.5f);
    }

    @Test
    public void makeupBlendDarkensLumaUnderItsMaskBoxTurnedIntoTheBuffer() {
        MakeupRenderer makeup = new MakeupRenderer(context, new FaceLandmarkTracker(context), null);
        // A full-cover 3 x 2 mask at upright (2, 4), as a rasterized mask leaves it (legacy
        // graphics can't read one back, so the test sets it).
        makeup.maskBuffer = ByteBuffer.wrap(new byte[]{-1, -1, -1, -1, -1, -1});
        makeup.maskX = 2; makeup.maskY = 4; makeup.maskWidth = 3; makeup.maskHeight = 2;
        makeup.bitmapW = 3; makeup.bitmapH = 2; makeup.maskRowBytes = 3;
        JavaI420Buffer out = frame(32, 16);
        // Black at full amount with a 0.5 floor halves luma. At rotation 90 upright (x, y) is
        // buffer (y, 15 - x), so the box covers x 4..5, y 11..13.
        makeup.blendYuv(out, 90, 0x000000, 1f, 0, 150f, 0f, 0.5f);
        assertEquals(20, lumaAt(out, 4, 13));
        assertEquals(20, lumaAt(out, 5, 11));
        assertEquals(40, lumaAt(out, 6, 13));
        assertEquals(40, lumaAt(out, 4, 10));
        assertEquals(40, lumaAt(out, 2, 4));
    }

    @Test
    public void faceOverlaysSizeTheirCanvasToThePaddedFaceBoxWhenCanvasDrawsNothing() throws Exception {
        FaceMaskRenderer renderer = new FaceMaskRenderer(new FaceLandmarkTracker(context));
        JavaI420Buffer out = frame(320, 240);
        List<String> modes = Arrays.asList("crown", "glasses", "masquerade", "mustache", "blush", "lips_red", "cat");
        // No model: nothing is drawn and no canvas is made.
        renderer.landmarker.status = "ready";
        renderer.drawFaceOverlays(out, out, 0, new ArrayList<>(modes));
        assertEquals(null, renderer.outputBitmap);

        renderer = new FaceMaskRenderer(trackerWithModel());
        // The "cat" image mask is read from the app's assets (the context ColorFilter hands in).
        ImageMasks.context = context;
        byte[] before = planeY(out);
        renderer.drawFaceOverlays(out, out, 0, new ArrayList<>(modes));
        assertEquals(128, ImageMasks.bitmapCache.get("cat").getWidth());
        // The image's eye anchors are fitted onto the detected eye centres.
        float[] lm = renderer.landmarker.lastResult;
        FacePoint leftEye = FaceGeometry.midpoint(FaceGeometry.landmark(lm, 320, 240, 33), FaceGeometry.landmark(lm, 320, 240, 133));
        FacePoint rightEye = FaceGeometry.midpoint(FaceGeometry.landmark(lm, 320, 240, 362), FaceGeometry.landmark(lm, 320, 240, 263));
        MaskImageSpec spec = ImageMasks.masks.get("cat");
        float[] anchors = {spec.leftX, spec.leftY, spec.rightX, spec.rightY};
        ImageMasks.matrix.mapPoints(anchors);
        assertArrayEquals(new float[]{leftEye.x, leftEye.y, rightEye.x, rightEye.y}, anchors, 0.5f);
        // Face box of the stand-in face (half of 240 tall, centred at 0.45) padded 40% of its
        // width sideways and downwards and 90% upwards, clamped to the frame.
        float faceWidth = 2 * 0.19f * 240;
        float faceTop = 0.45f * 240 - 0.25f * 240;
        float faceBottom = 0.45f * 240 + 0.25f * 240;
        int width = renderer.outputBitmap.getWidth();
        int height = renderer.outputBitmap.getHeight();
        assertEquals(faceWidth * 1.8f, width, 3f);
        assertEquals(faceBottom + 0.4f * faceWidth - Math.max(0, faceTop - 0.9f * faceWidth), height, 3f);
        assertEquals(width * height, renderer.pixelBuffer.length);
        assertTrue(Arrays.equals(before, planeY(out)));
    }

    @Test
    public void backgroundIsSolidUntilAMaskThenReplacedByColourGradientAndBlur() throws Exception {
        FaceLandmarkTracker tracker = new FaceLandmarkTracker(context);
        tracker.status = "ready";
        BackgroundStage stage = new BackgroundStage(context, tracker, null);
        stage.loadState = "ready";
        stage.configure(map("on", true, "mode", "color", "color", "#00FF00"));
        assertTrue(stage.isActive());
        // Before a segmenter exists the whole frame is covered with the fill colour.
        JavaI420Buffer out = frame(128, 96);
        stage.apply(out, out, 0);
        int green = ((0 * 25 + 255 * 129 + 0 * 66 + 128) >> 8) + 16;
        assertEquals(green, lumaAt(out, 64, 40));
        assertEquals(green, lumaAt(out, 0, 0));

        // The loader thread reads selfie_segmenter.tflite from the app's assets.
        stage.loadState = "off";
        stage.loadModelAsync();
        GpuEffectsTest.await(() -> stage.segmenter != null);
        out = frame(128, 96);
        stage.apply(out, out, 0);
        // The person (centre) keeps the camera image; the corners get the colour.
        assertEquals(40, lumaAt(out, 64, 40));
        assertEquals(200, lumaAt(out, 56, 40));
        assertEquals(green, lumaAt(out, 0, 0));
        assertEquals(green, lumaAt(out, 127, 0));

        stage.configure(map("on", true, "mode", "gradient", "color", "#000000", "color2", "#FFFFFF"));
        out = frame(128, 96);
        stage.apply(out, out, 0);
        assertEquals(16, lumaAt(out, 0, 0));
        assertEquals(235, lumaAt(out, 0, 95), 2);
        assertEquals(40, lumaAt(out, 64, 40));

        stage.configure(map("on", true, "mode", "blur", "blur", 1.0));
        out = frame(128, 96);
        stage.apply(out, out, 0);
        // The stripes (40 and 200) average out in the blurred background.
        for (int x : new int[]{8, 24, 100, 120}) {
            int luma = lumaAt(out, x, 2);
            assertTrue("x=" + x + ": " + luma, luma > 70 && luma < 170);
        }
        assertEquals(40, lumaAt(out, 64, 40));
    }

    @Test
    public void faceTrackerLoadsNoMissingModelAndCachesLandmarksPerFrame() throws Exception {
        FaceLandmarkTracker missing = new FaceLandmarkTracker(GpuEffectsTest.withoutAssets());
        // Without face_landmarker.task the loader thread ends in "error".
        missing.loadModel();
        GpuEffectsTest.await(() -> !missing.status.equals("loading"));
        assertEquals("error", missing.status);
        assertEquals(null, missing.landmarker);

        FaceLandmarkTracker tracker = trackerWithModel();
        JavaI420Buffer frame = frame(320, 240);
        FrameLandmarkTask task = new FrameLandmarkTask(this, frame, 0, 320, 240, 1);
        tracker.frameId = 1;
        float[] first = tracker.trackFace(task);
        assertEquals(478 * 2, first.length);
        // Landmark 1 (nose tip) lies on the vertical centre line of the frame.
        assertEquals(0.5f, first[2], 1e-4f);
        // The same frame id is served from the cache, and an even frame soon after a detection
        // reuses the stored landmarks: neither runs the detector again.
        assertTrue(first == tracker.trackFace(task));
        tracker.frameId = 2;
        assertArrayEquals(first, tracker.trackFace(task), 1e-6f);
        assertEquals(1, tracker.frameCount);
    }
}
