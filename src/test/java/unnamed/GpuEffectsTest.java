/*
 * Drives the GPU effect stages with FrameInputs whose target is 80 x 60 and asserts the sizes,
 * counters, program caches and state changes they compute. Models load on loader threads, so tests
 * poll with await, or run FaceLandmarkerLoader and FaceLandmarkRunnable directly on the test
 * thread to keep the order fixed. A context with empty assets drives the missing-model paths. A
 * face overlay copied from the landmarker's own detection lets the beauty pass be measured without
 * running the tracker.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

import java.util.List;
import java.util.function.BooleanSupplier;

/** GPU effects run under Robolectric, where GL calls draw nothing: the tests assert what the code computes. */
@RunWith(RobolectricTestRunner.class)
public class GpuEffectsTest {

    /** The application context with an asset manager that holds no files, so no model is found. */
    static Context withoutAssets() throws Exception {
        // One empty AssetManager is made by reflection and returned on every getAssets call, so
        // every model lookup through this context finds nothing.
        AssetManager none = AssetManager.class.getDeclaredConstructor().newInstance();
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return none;
            }

            // Returning the wrapper keeps the empty assets in force for code that switches to the
            // application context before opening a model.
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    /**
     * Polls every 10 ms for up to 500 tries, about five seconds, then asserts once more, so a
     * condition that never becomes true fails the test instead of hanging; one already true
     * returns at once.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Display size equals frame size and the target is fixed at 80 x 60, so tests can see which
     * stages size their work from the target, as the matting canvas does.
     */
    private static FrameInput frame(int width, int height) {
        FrameInput frame = new FrameInput(new ShaderProgram());
        frame.width = frame.displayWidth = width;
        frame.height = frame.displayHeight = height;
        frame.targetWidth = 80;
        frame.targetHeight = 60;
        frame.outputTexture = 7;
        return frame;
    }

    /** The stand-in landmarker's face, for an image of the given size, as an overlay in 0..1. */
    private static FaceOverlay standInFace(int width, int height) {
        // The loader runs synchronously with argument 0, so the landmarker exists before
        // detectForVideo is called on a blank ARGB bitmap at timestamp 1.
        GpuFaceTracker loaded = new GpuFaceTracker(RuntimeEnvironment.getApplication());
        new FaceLandmarkerLoader(loaded, 0).run();
        List<NormalizedLandmark> face = loaded.landmarker.detectForVideo(new BitmapImageBuilder(
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).build(), 1).faceLandmarks().get(0);
        // 956 floats hold 478 landmarks as x, y pairs; points and screenPoints get the same
        // normalised values.
        FaceOverlay overlay = new FaceOverlay(new float[956]);
        for (int i = 0; i < 478; i++) {
            overlay.points[i * 2] = overlay.screenPoints[i * 2] = face.get(i).x();
            overlay.points[i * 2 + 1] = overlay.screenPoints[i * 2 + 1] = face.get(i).y();
        }
        overlay.alpha = 1f;
        return overlay;
    }

    private static ToneCurve glowingCurve() {
        // Mask 0 keeps every setting, so the curve carries gamma, offset, contrast, saturation and
        // a dark-to-light split tone; the pipeline and colour tests share it.
        return new ToneCurve(1.1f, 1f, 5f, 1.1f, 1.2f, 2, -2, 0.3f, 0x203040, 0xF0E0C0, 0.4f, 0.2f, 0);
    }

    @Test
    public void pipelineProcessesFramesThroughActiveStagesAndFreesSlotsOnRelease_glDrawsNothing() {
        GpuFramePipeline pipeline = new GpuFramePipeline(RuntimeEnvironment.getApplication(), null);
        // A start time of 0 puts the fade far in the past.
        pipeline.sourceStage.fadeState = new FadeState(null, glowingCurve(), "sıcak", 0L);
        // Every stage is made active, so each one takes part in every frame.
        pipeline.activeStages.addAll(pipeline.stages);
        TextureBufferImpl input = new TextureBufferImpl(640, 480, VideoFrame.TextureBuffer.Type.OES, 3,
                new Matrix(), null, new YuvConverter(), null);
        VideoFrame out = null;
        // 60 frames reach the statistics log, which reads every stage's and the tracker's counters.
        for (int i = 1; i <= 60; i++) {
            // Frames 1 to 59 are released at once to free their output slot; only the 60th is kept
            // to check which slot and buffer it carries.
            out = pipeline.processFrame(new VideoFrame(input, 90, i * 33_000_000L), input, System.nanoTime());
            assertNotNull(out);
            if (i < 60) {
                out.release();
            }
        }
        VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) out.getBuffer();
        // The output is an RGB texture from slot 0 with the input rotation kept. At rotation 90
        // the 640 x 480 input is turned upright, so the display width is 480, and the target
        // height becomes 80.
        assertEquals(VideoFrame.TextureBuffer.Type.RGB, buffer.getType());
        assertEquals(pipeline.slotBuffers[0].texture, buffer.getTextureId());
        assertEquals(90, out.getRotation());
        assertEquals(480, pipeline.frameParams.displayWidth);
        assertEquals(80, pipeline.frameParams.targetHeight);
        // The slot stays busy while its frame is held, and releasing the frame clears the flag.
        assertTrue(pipeline.slotBusy[0].get());
        assertEquals(0, pipeline.beautyStage.renderedFrames + pipeline.beautyStage.skippedFrames);
        out.release();
        assertFalse(pipeline.slotBusy[0].get());

        // Too small, then no free output slot: no frame comes out.
        TextureBufferImpl tiny = new TextureBufferImpl(63, 64, VideoFrame.TextureBuffer.Type.RGB, 4, new Matrix(),
                null, null, null);
        assertNull(pipeline.processFrame(new VideoFrame(tiny, 0, 1L), tiny, 0L));
        // Six outputs held without release take every free slot, so the seventh frame gets null
        // and sets outputStarved.
        for (int i = 0; i < 6; i++) {
            assertNotNull(pipeline.processFrame(new VideoFrame(input, 0, 3_000_000_000L + i), input, 0L));
        }
        assertNull(pipeline.processFrame(new VideoFrame(input, 0, 4_000_000_000L), input, 0L));
        assertTrue(pipeline.outputStarved);
    }

    @Test
    public void colourGradingCompilesVariantsBuildsGlowAndFades_glDrawsNothing() {
        // A new effect has no fade state and so is inactive.
        ColorFilterEffect effect = new ColorFilterEffect();
        FrameInput frame = frame(1280, 720);
        RenderTarget out = new RenderTarget();
        long now = SystemClock.elapsedRealtime();
        assertFalse(effect.isActive());
        // A fade from no curve to the glowing curve, started a second ago.
        effect.fadeState = new FadeState(null, glowingCurve(), "sıcak", now - 1000);
        assertTrue(effect.isActive());
        effect.render(frame, 1, out);
        // Smoothing and glow make variant 3; the glow is built at a quarter of the frame.
        assertTrue(effect.programCache[3] != 0);
        assertEquals(0, effect.programCache[1]);
        // The glow targets are a quarter of 1280 x 720: 320 x 180.
        assertEquals(320, effect.sourceTarget.width);
        assertEquals(180, effect.blurTarget.height);

        // Fading out to no filter: still active mid-fade, inactive once done.
        effect.fadeState = new FadeState(glowingCurve(), null, "none", now);
        assertTrue(effect.isActive());
        // A quarter of 40 would be 10, yet the glow target is 16 wide, so small frames get a
        // larger glow target than a quarter.
        effect.render(frame(40, 40), 1, out);
        assertEquals(16, effect.sourceTarget.width);
        // The same fade started a second ago has ended on no curve, so the effect turns inactive;
        // hasFailed stays false throughout.
        effect.fadeState = new FadeState(glowingCurve(), null, "none", now - 1000);
        assertFalse(effect.isActive());
        assertFalse(effect.hasFailed());
    }

    @Test
    public void beautyPassMeasuresTheFaceAndSkipsWithoutOne_glDrawsNothing() {
        // The tracker has loaded nothing and has no current face, so the first render counts as
        // skipped.
        GpuFaceTracker tracker = new GpuFaceTracker(RuntimeEnvironment.getApplication());
        BeautyRenderer beauty = new BeautyRenderer(tracker);
        beauty.enabled = true;
        beauty.smoothing = 0.6f;
        assertTrue(beauty.isActive());
        FrameInput frame = frame(640, 480);
        beauty.render(frame, 1, new RenderTarget());
        assertEquals(1, beauty.skippedFrames);

        // With a face overlay in place the pass renders, initialises and keeps history.
        tracker.currentResult = standInFace(640, 480);
        beauty.render(frame, 1, new RenderTarget());
        assertEquals(1, beauty.renderedFrames);
        assertTrue(beauty.initialized && beauty.hasHistory);
        // The oval is 240 px high (half the 480-px side); the ROI is 1.45 times it, centred on the face.
        assertEquals(240f * 1.45f, beauty.roiSize, 2f);
        assertEquals(320f, beauty.roiLeft + beauty.roiSize / 2, 2f);
        // With a 480-px-high frame, downY comes out at 1.
        assertEquals(1f, beauty.downY, 0.01f);

        // A face service that went away turns the stage to failed and copies frames through.
        tracker.released = true;
        beauty.render(frame, 1, new RenderTarget());
        assertTrue(beauty.hasFailed());
        assertEquals(2, beauty.skippedFrames);
    }

    @Test
    public void backgroundMattingSendsAFrameAndUploadsItsMask_glDrawsNothing() throws Exception {
        BackgroundMattingPipeline matting = new BackgroundMattingPipeline(RuntimeEnvironment.getApplication());
        // The model loads on a loader thread; the test waits for status "ready".
        matting.loadModel();
        await(() -> "ready".equals(matting.status));
        assertNotNull(matting.rvm);
        FrameInput frame = frame(128, 96);
        frame.frameNumber = 1;
        matting.render(frame, 7, new RenderTarget());
        // The canvas takes the 80-px target width, not the 128-px frame width.
        assertEquals(80, frame.canvas.width);
        // The readback finishes on another thread; once its busy flag clears, one segmentation is
        // counted.
        await(() -> !matting.readbackBusy.get());
        assertEquals(1, matting.segmentCount);
        frame.frameNumber = 2;
        // The second frame uploads the mask produced from the first; the mask has the frame's 128
        // x 96 size and sits at index 0.
        matting.render(frame, 7, new RenderTarget());
        assertEquals(1, matting.uploadCount);
        assertEquals(128, matting.maskWidth);
        assertEquals(96, matting.maskHeight);
        assertEquals(0, matting.readyMaskIndex);
        assertFalse(matting.hasFailed());
    }

    @Test
    public void faceTrackerReadsTracksAndPublishesTheModelFace_glReadsZeros() throws Exception {
        GpuFaceTracker tracker = new GpuFaceTracker(RuntimeEnvironment.getApplication());
        FrameInput frame = frame(640, 480);
        // Feeds up to 200 frames 15 ms apart, with timestamps 33 ms apart, reading texture 3 each
        // time, until the tracker publishes a face; loading, detection and publishing run on other
        // threads.
        for (int i = 1; i <= 200 && tracker.currentResult == null; i++) {
            frame.timestampNs = i * 33_000_000L;
            frame.frameNumber = i;
            tracker.readFrame(frame, 3, false, new float[16]);
            tracker.onFrame(frame);
            Thread.sleep(15);
        }
        FaceOverlay face = tracker.currentResult;
        assertNotNull(face);
        // Loader state 2 is the same state a successful synchronous load reaches; the detector
        // reads the 640-px frame 192 px wide.
        assertEquals(2, tracker.loaderState);
        assertEquals(192, tracker.frameWidth);
        // The stand-in face sits at (0.5, 0.45) of the upright image and comes back there.
        assertEquals(0.5f, face.centerX, 0.03f);
        assertEquals(0.45f, face.centerY, 0.03f);
        assertTrue(face.alpha > 0f && face.width > 0f);
        // Release must clear the landmarker and return the loader state to 0.
        tracker.release();
        await(() -> tracker.landmarker == null && tracker.loaderState == 0);
    }

    @Test
    public void landmarkRunnablePicksTheFaceAndCountsFailures() {
        GpuFaceTracker tracker = new GpuFaceTracker(RuntimeEnvironment.getApplication());
        new FaceLandmarkerLoader(tracker, 0).run();
        // The runnable is set up as if a detection had been scheduled: busy flag set and last
        // stamp 5 ms, so the 5_000_300 ns frame, 5 ms, collides with it.
        tracker.lastTimestampMs = 5;
        tracker.detectBusy.set(true);
        byte[] argb = new byte[64 * 48 * 4];
        new FaceLandmarkRunnable(tracker, argb, 64, 48, Rotations.landmarkMatrix(0), 64, 48, 5_000_300L, 0).run();
        DetectionResult result = tracker.pendingResult.get();
        // 1434 is 478 times 3 floats per landmark.
        assertEquals(1434, result.landmarks.length);
        assertEquals(5_000_300L, result.timestampNs);
        // The millisecond stamp must rise, so 5 is sent as 6.
        assertEquals(6, tracker.lastTimestampMs);
        assertEquals(0.5f, tracker.lastFaceX, 0.01f);
        // The runnable clears the busy flag and marks a result as pending.
        assertFalse(tracker.detectBusy.get());
        assertTrue(tracker.markerPending);

        // With the landmarker closed, every detection fails; the tracker stays unreleased after
        // seven failures and is released after the eighth.
        tracker.landmarker.close();
        for (int i = 0; i < 8; i++) {
            assertFalse(tracker.released);
            new FaceLandmarkRunnable(tracker, argb, 64, 48, Rotations.landmarkMatrix(0), 64, 48, 9_000_000L, 0).run();
        }
        assertTrue(tracker.released);
    }

    @Test
    public void loaderLoadsRefusesAfterACrashAndReleases() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("gpu_pipeline", 0);
        GpuFaceTracker tracker = new GpuFaceTracker(context);
        // Argument 0 loads the model and clears face_trying_v1 once it succeeds; argument 1
        // releases it and returns the state to 0.
        new FaceLandmarkerLoader(tracker, 0).run();
        assertEquals(2, tracker.loaderState);
        assertNotNull(tracker.landmarker);
        assertFalse(prefs.getBoolean("face_trying_v1", true));
        new FaceLandmarkerLoader(tracker, 1).run();
        assertNull(tracker.landmarker);
        assertEquals(0, tracker.loaderState);

        // A start that died while loading leaves the flag set: one strike refuses the model.
        prefs.edit().putBoolean("face_trying_v1", true).commit();
        GpuFaceTracker refused = new GpuFaceTracker(context);
        // The refused tracker is released without a landmarker, and the strike count rises to 1.
        new FaceLandmarkerLoader(refused, 0).run();
        assertTrue(refused.released);
        assertNull(refused.landmarker);
        assertEquals(1, prefs.getInt("face_strikes_v1", 0));

        GpuFaceTracker missing = new GpuFaceTracker(withoutAssets());
        // Without the model file the loader also releases the tracker and leaves state 0.
        new FaceLandmarkerLoader(missing, 0).run();
        assertTrue(missing.released);
        assertEquals(0, missing.loaderState);
    }

    @Test
    public void rvmLoadsTheAppModelAndReturnsAlphaAndForeground() throws Exception {
        RvmMatter absent = new RvmMatter(withoutAssets());
        // Without the model file, loadModel returns false and lastError gives the reason.
        assertFalse(absent.loadModel());
        assertEquals("RVM modeli pakette yok", absent.lastError);

        RvmMatter matter = new RvmMatter(RuntimeEnvironment.getApplication());
        // lastError is the assertion message, so a failed load reports why.
        assertTrue(matter.lastError, matter.loadModel());
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        bitmap.setPixel(1, 0, 0xFFFF0000);
        // Two calls are made so the second runs with recurrent state from the first; the 4 x 2
        // frame is all 0x336699 except pixel (1, 0), which is pure red.
        SegmentResult first = matter.processFrame(bitmap);
        SegmentResult second = matter.processFrame(bitmap);
        assertEquals(4, second.width);
        // The app's identity model passes the frame through: alpha is the red plane, foreground the RGB.
        assertArrayEquals(new byte[]{0x33, (byte) 0xFF, 0x33, 0x33, 0x33, 0x33, 0x33, 0x33}, first.alpha);
        assertArrayEquals(new byte[]{(byte) 0xFF, 0, 0}, java.util.Arrays.copyOfRange(second.foreground, 3, 6));
        assertNotNull(matter.recurrentOutputs[3]);
        // Once disabled, processFrame returns null.
        matter.disable(false);
        assertNull(matter.processFrame(bitmap));
    }
}
