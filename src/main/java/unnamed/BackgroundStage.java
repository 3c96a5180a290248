/*
 * Replaces the background of I420 video frames in place. The person found by a MediaPipe image
 * segmenter is kept, and the rest is covered with a blurred copy of the frame, a flat color or a
 * two-color gradient. For each frame, apply hands a downscaled, upright RGB copy to a
 * single background thread, which writes a float confidence mask under maskLock. Back on the
 * calling thread, apply picks up that mask, smooths it over time, resamples it onto a
 * coarse grid shifted by face movement, and finds runs of grid cells that need painting.
 * compositeFrame then walks those runs row by row, writing background pixels and alpha-blending
 * along the edges. Until a model and a first mask exist, the whole frame is painted one solid
 * color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.ByteBufferExtractor;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter;
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenterResult;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

/**
 * apply is synchronized. The segmentation thread touches only the mask fields under
 * maskLock, plus inFlight, lastTimestamp, selectedMask and the timing counters.
 */
public final class BackgroundStage implements CpuEffectStage {
    private static final String TAG = "BackgroundStage";
    /**
     * Index of the confidence mask taken when the segmenter returns more than one mask; with a
     * single mask, index 0 is used.
     */
    private static final int MASK_CATEGORY_PERSON = 1;

    /**
     * Temporal smoothing weights for blendedMask. A pixel whose new confidence differs by more
     * than 0.5 moves 90% of the way at once; smaller changes move 60%.
     */
    private static final float SEG_ALPHA_DROP = 0.9F;
    private static final float SEG_ALPHA_RISE = 0.6F;

    /**
     * Longest side, in pixels, of the bitmap given to the segmenter; frames are only ever scaled
     * down to it.
     */
    private static final int SEG_TARGET_PX = 256;
    /**
     * Approximate frame pixels per grid cell; allocateBuffers divides width and height by it,
     * keeping at least 8 cells each way.
     */
    private static final int GRID_CELL_PX = 8;

    /**
     * Confidence range, on the 0..1 scale, over which SMOOTH_LUT ramps from background to person;
     * below 0.3 counts as background and above 0.7 as person.
     */
    private static final float EDGE_LO = 0.3F;
    private static final float EDGE_HI = 0.7F;

    // Cell classes: fully background, partly covered (needs per-pixel blending), fully person.
    private static final int GRID_EDGE_OUTSIDE = 0;
    private static final int GRID_EDGE_NEUTRAL = 1;
    private static final int GRID_EDGE_INSIDE = 2;

    /**
     * Timing sums are logged and reset every this many processed frames; formatMillis assumes the
     * same 30.
     */
    private static final long TIMING_PERIOD_FRAMES = 30L;

    public final Context appContext;

    /**
     * Config fields are volatile because configure may run on a different thread from
     * apply.
     */
    public volatile boolean enabled;
    /**
     * 0 blurs the frame's own background, 1 fills with fillColor, and 2 fills with a gradient from
     * fillColor to gradientColor.
     */
    public volatile int mode;
    public volatile float blurStrength = 0.6F;
    public volatile int fillColor = 0xFFFFFF;
    public volatile int gradientColor = 0xFFFFFF;

    public volatile ImageSegmenter segmenter;
    /**
     * One of the states loadModelAsync checks: "loading" and "ready" block a new load, while
     * "error" allows one retry every 5 s.
     */
    public volatile String loadState = "off";
    public long lastLoadAttempt;
    /**
     * Makes the model-not-ready message log only once per instance, not on every frame.
     */
    public boolean warnedNotReady;

    public final FaceLandmarkTracker faceSource;
    public final TransformTracker poseSmoother;

    /**
     * Reused across dispatches and recycled only when the target size changes; argbPixels, xMap
     * and yMap are resized along with it.
     */
    public Bitmap cachedBitmap;
    public int[] argbPixels = new int[0];

    /**
     * Single-row staging buffers for toRgbBitmap, grown when a wider frame arrives.
     */
    public byte[] yPlane = new byte[0];
    public byte[] uPlane = new byte[0];
    public byte[] vPlane = new byte[0];

    public int[] xMap = new int[0];
    public int[] yMap = new int[0];

    /**
     * True while a segmentation job is outstanding, so that at most one bitmap is queued at a
     * time.
     */
    public final AtomicBoolean inFlight = new AtomicBoolean(false);
    public ExecutorService segmentExecutor;
    /**
     * Last timestamp in ms passed to segmentForVideo, kept so that timestamps stay strictly
     * increasing.
     */
    public long lastTimestamp;

    /**
     * Guards rawMask, maskWidth, maskHeight and faceBoxForMask, which the segmentation thread
     * writes and consumeMask reads.
     */
    public final Object maskLock = new Object();
    public float[] rawMask = new float[0];

    /**
     * Face pose captured when the bitmap behind the current rawMask was taken, so the grid can
     * later compensate for movement since then.
     */
    public float[] faceBoxForMask;
    public volatile float[] faceBox;
    public int maskWidth;
    public int maskHeight;
    /**
     * Set by the segmentation thread when rawMask holds a mask that consumeMask has not yet
     * copied; consumeMask clears it.
     */
    public volatile boolean maskReady;
    /**
     * Mask index last logged, so the category choice is reported only when it changes.
     */
    public int selectedMask = -1;

    public int smoothWidth;
    public int smoothHeight;
    /**
     * smoothedMask is the latest copied mask; blendedMask is the temporally smoothed mask the grid
     * is sampled from. Both are smoothWidth × smoothHeight.
     */
    public float[] smoothedMask = new float[0];
    public float[] blendedMask = new float[0];
    /**
     * False until a first mask has been copied into blendedMask, and false again whenever the mask
     * size changes.
     */
    public boolean historyPrimed;
    /**
     * Counts processed frames, so that once history is primed segmentation is dispatched on every
     * other frame.
     */
    public int frameCounter;

    public MaskGrid maskGrid;
    public int lastWidth;
    public int lastHeight;
    public int gridCols;
    public int gridRows;
    /**
     * Forces the grid mask, spans and blurred samples to be rebuilt on the next frame; set
     * whenever buffers are reallocated.
     */
    public boolean needsRebuild = true;

    /**
     * Per-cell planes of gridCols × gridRows. gridMask holds resampled confidence as 0..255,
     * gridY/U/V hold the blurred frame samples used in mode 0, and blurTemp is scratch space for
     * boxBlur.
     */
    public byte[] gridMask = new byte[0];
    public byte[] gridY = new byte[0];
    public byte[] gridU = new byte[0];
    public byte[] gridV = new byte[0];
    public byte[] blurTemp = new byte[0];

    /**
     * Span lists from findMaskSpans. Row gy's spans occupy indices gridCols*gy onward,
     * rowSpanCount[gy] of them, with start and exclusive end in grid columns; spanInside is true
     * for partly covered runs.
     */
    public int[] rowSpanCount = new int[0];
    public int[] spanStart = new int[0];
    public int[] spanEnd = new int[0];
    public boolean[] spanInside = new boolean[0];

    /**
     * Per-column blends of two grid rows from computeRowBlend, each in 0..255*256.
     */
    public int[] rowBlend = new int[0];
    public int[] lumaRowBlend = new int[0];
    public int[] uRowBlend = new int[0];
    public int[] vRowBlend = new int[0];

    /**
     * Scratch rows as wide as the frame (half as wide for chroma) that hold one destination row
     * while it is blended.
     */
    public byte[] rowYTop = new byte[0];
    public byte[] rowYBottom = new byte[0];
    public byte[] rowU = new byte[0];
    public byte[] rowV = new byte[0];

    /**
     * Background color for the current row, written only inside the span ranges before blending.
     */
    public byte[] blendY = new byte[0];
    public byte[] blendU = new byte[0];
    public byte[] blendV = new byte[0];

    /**
     * Precomputed horizontal gradient row, used when the frame is rotated 90 or 270 because the
     * gradient then runs along x.
     */
    public byte[] fillY = new byte[0];
    public byte[] fillU = new byte[0];
    public byte[] fillV = new byte[0];

    // Smoothstep ramp that turns mask confidence into person opacity.
    public static final byte[] SMOOTH_LUT = buildSmoothLut();

    /**
     * Rotation used for the last grid rebuild; the initial -1 forces a rebuild on the first frame.
     */
    public int lastRotation = -1;
    /**
     * Whether the previous frame was in mode 0; switching into mode 0 needs fresh blurred samples.
     */
    public boolean lastWasBlur;

    public long totalNanos;
    public long prepNanos;
    public long maskNanos;
    public long gridNanos;
    public long blendNanos;
    /**
     * Holds milliseconds, not nanoseconds, because runSegmentation adds elapsed time already
     * divided by 1e6, so the logged segmentation average is in ms.
     */
    public long segmentNanos;
    public int segmentRuns;
    public int logCounter;

    /**
     * Maps a 0..255 confidence to a 0..255 opacity with a smoothstep between EDGE_LO and EDGE_HI,
     * rounded to nearest. For i = 128: (0.502 − 0.3) / 0.4 ≈ 0.505, the smoothstep gives ≈ 0.5075,
     * and times 255 plus 0.5 that yields 129. i = 76 gives 0 and i = 179 gives 255.
     */
    private static byte[] buildSmoothLut() {
        byte[] lut = new byte[256];
        for (int i = 0; i < 256; i++) {
            float v = RangeUtils.clampFloat((i / 255f - EDGE_LO) / (EDGE_HI - EDGE_LO), 0f, 1f);
            lut[i] = (byte) (255f * (v * v * (3f - 2f * v)) + 0.5f);
        }
        return lut;
    }

    /**
     * Writes the clamped value into the first width bytes of each of rows rows, stepping by stride
     * so row padding is never written; positions count from offset 0 of the buffer.
     */
    public static void fillPlane(ByteBuffer plane, int stride, int width, int rows, int value) {
        byte[] line = new byte[width];
        Arrays.fill(line, (byte) RangeUtils.clampInt(value, 0, 255));
        for (int row = 0; row < rows; row++) {
            plane.position(row * stride);
            plane.put(line, 0, width);
        }
    }

    /**
     * Starts poseSmoother at unit scale and unit reference width; faceDrawer is not stored.
     */
    public BackgroundStage(Context context, FaceLandmarkTracker faceTracker, FaceMaskRenderer faceDrawer) {
        appContext = context;
        faceSource = faceTracker;
        TransformTracker tracker = new TransformTracker();
        tracker.scale = 1.0F;
        tracker.prevScale = 1.0F;
        poseSmoother = tracker;
    }

    @Override
    public final boolean isActive() {
        return enabled;
    }

    @Override
    public final synchronized void apply(VideoFrame.I420Buffer src, JavaI420Buffer dst,
                                                int rotation) throws CloneNotSupportedException {
        // Read once, so the whole frame uses the same segmenter even if the field changes
        // meanwhile.
        ImageSegmenter engine = segmenter;
        // With no model yet, this requests a load (rate-limited by loadModelAsync) and hides the
        // frame behind a solid color instead of passing it through unprocessed.
        if (engine == null) {
            synchronized (loadLock) {
                loadModelAsync();
            }
            if (!warnedNotReady) {
                warnedNotReady = true;
                Log.i(TAG, "bölütleme modeli hazır değil (" + loadState + "); kare düz renkle örtülüyor (oda görüntüsü çıkmaz)");
            }
            fillSolidFrame(dst);
            return;
        }

        long started = System.nanoTime();
        int width = dst.getWidth();
        int height = dst.getHeight();
        // Frames smaller than 64 pixels on a side are returned without touching dst.
        if (width < 64 || height < 64) {
            return;
        }
        int bgMode = mode;
        boolean blurMode = bgMode == 0;

        // For 90 or 270 the upright image has width and height swapped; the segmenter bitmap and
        // the mask use this upright size.
        boolean swapped = rotation % 180 != 0;
        int orientedWidth = swapped ? height : width;
        int orientedHeight = swapped ? width : height;

        // Before a first mask exists, every frame dispatches; afterwards only even frameCounter
        // values do, halving segmentation load. A dispatch is also dropped while another is still
        // in flight.
        if (!historyPrimed || (frameCounter % 2 == 0)) {
            dispatchSegmentation(engine, src, rotation, orientedWidth, orientedHeight);
        }
        frameCounter++;

        long afterDispatch = System.nanoTime();
        // Until the first mask exists, wait up to 400 ms for it.
        if (!historyPrimed) {
            // Polls maskReady in 5 ms sleeps for at most 400 ms; an interrupt ends the wait early.
            int spun = 0;
            while (!maskReady && spun < 400) {
                try {
                    Thread.sleep(5);
                    spun += 5;
                } catch (InterruptedException interrupted) {
                    break;
                }
            }
        }
        // Copies any finished mask; on the very first one this also primes blendedMask, so the
        // check below passes.
        boolean refreshed = consumeMask();
        // Still no mask after the wait, so the frame is painted solid and compositing is skipped.
        if (!historyPrimed) {
            fillSolidFrame(dst);
            return;
        }

        // Exponential smoothing toward the newest mask, done only when a new one arrived. Example:
        // blended 0.2 with new 1.0 gives delta 0.8, which is above 0.5, so blended becomes 0.2 +
        // 0.72 = 0.92; with new 0.5 the delta is 0.3 and blended becomes 0.38.
        if (refreshed) {
            float[] a = smoothedMask;
            float[] b = blendedMask;
            for (int i = 0, n = b.length; i < n; i++) {
                float delta = a[i] - b[i];
                b[i] += delta * ((delta < 0 ? -delta : delta) > 0.5f ? SEG_ALPHA_DROP : SEG_ALPHA_RISE);
            }
        }
        long afterSmooth = System.nanoTime();

        // Reallocates grid and row buffers only when the frame size changes.
        allocateBuffers(width, height);

        // Blurred samples and the grid must be rebuilt on a new mask, after reallocation, on a
        // rotation change, or on entering mode 0 from another mode.
        boolean gridRefreshed = refreshed || needsRebuild || rotation != lastRotation
                || (blurMode && !lastWasBlur);
        lastWasBlur = blurMode;

        // update is called every frame. When it reports movement, the mask is re-warped and the
        // spans recomputed even without a new mask, but the blurred samples are kept.
        boolean faceMoved = poseSmoother.update(extractFacePose());
        if (gridRefreshed || faceMoved) {
            computeGridMask(width, height, rotation, orientedWidth, orientedHeight);
            findMaskSpans();
            if (gridRefreshed) {
                if (blurMode) {
                    // The blurred samples are read from dst before compositeFrame rewrites it, so
                    // dst must still hold the camera frame at this point.
                    sampleYuvGrid(dst, width, height);
                }
                needsRebuild = false;
                lastRotation = rotation;
            }
        }

        // The color LUTs are rebuilt every frame, so colors set by configure show on the next
        // frame.
        if (!blurMode) {
            buildLuts(width, rotation, bgMode == 2);
        }
        long afterGrid = System.nanoTime();

        compositeFrame(dst, width, height, blurMode, rotation);
        long finished = System.nanoTime();

        // Segmentation itself runs on the executor thread and is timed separately in
        // runSegmentation.
        prepNanos += afterDispatch - started;
        maskNanos += afterSmooth - afterDispatch;
        gridNanos += afterGrid - afterSmooth;
        blendNanos += finished - afterGrid;
        totalNanos += finished - started;
        // Every 30 frames this logs the per-frame averages and resets all sums, including the
        // segmentation counters written by the executor thread.
        if (++logCounter % TIMING_PERIOD_FRAMES == 0) {
            long segAvg = segmentRuns > 0 ? segmentNanos / segmentRuns : 0L;
            Log.i(TAG, "arka plan " + width + "x" + height
                    + ": kare başına ort. " + formatMillis(totalNanos)
                    + " ms = bölütleme hazırlığı " + formatMillis(prepNanos)
                    + " + maske " + formatMillis(maskNanos)
                    + " + ızgara " + formatMillis(gridNanos)
                    + " + birleştirme " + formatMillis(blendNanos)
                    + "; bölütleme (ayrı iş parçacığı) ort. " + segAvg
                    + " ms, " + segmentRuns + " kez");
            totalNanos = prepNanos = maskNanos = gridNanos = blendNanos = segmentNanos = 0;
            segmentRuns = 0;
        }
    }

    // Average milliseconds per frame over a 30-frame window.
    public static String formatMillis(long nanos) {
        // Divides by 3e7, which is 1e6 ns per ms times 30 frames; a sum of 300,000,000 ns prints
        // as 10.0.
        return String.format("%.1f", nanos / 3.0e7);
    }

    @Override
    public final void configure(Map cfg) {
        // Only a Boolean true under "on" enables the stage; any other mode string, or none,
        // selects mode 0.
        boolean on = EqualityUtils.equalValues(cfg.get("on"), Boolean.TRUE);
        Object modeName = cfg.get("mode");
        mode = EqualityUtils.equalValues(modeName, "color") ? 1
                : (EqualityUtils.equalValues(modeName, "gradient") ? 2 : 0);
        // A non-numeric or missing blur defaults to 0.6, and the result is clamped to 0..1.
        Object blurValue = cfg.get("blur");
        blurStrength = RangeUtils.clampFloat(blurValue instanceof Number ? ((Number) blurValue).floatValue()
                : 0.6f, 0f, 1f);
        // Colors keep only their RGB bits. An unparsable or non-string value falls back to the
        // default, and color2 falls back to the resolved fill color.
        fillColor = parseColorOrDefault(cfg.get("color"), 0xFFFFFF);
        gradientColor = parseColorOrDefault(cfg.get("color2"), fillColor);
        // enabled is written after the other volatile fields, so a thread that reads it as true
        // also sees those fields.
        enabled = on;
        // Enabling starts both the segmenter load and the face landmark model load; disabling
        // stops neither.
        if (on) {
            synchronized (loadLock) {
                loadModelAsync();
            }
            faceSource.loadModel();
        }
    }

    private static int parseColorOrDefault(Object hex, int fallback) {
        try {
            // Color.parseColor throws on a bad string, and the catch turns that into the fallback.
            return hex instanceof String ? Color.parseColor((String) hex) & 0xFFFFFF : fallback;
        } catch (Exception bad) {
            return fallback;
        }
    }

    public final boolean consumeMask() throws CloneNotSupportedException {
        // A cheap volatile check, so frames without a new mask skip the lock.
        if (!maskReady) {
            return false;
        }
        synchronized (maskLock) {
            // A mask of a new size replaces both buffers and unprimes history, so the lines below
            // seed blendedMask straight from this mask instead of blending it against zeros.
            if (maskWidth != smoothWidth || maskHeight != smoothHeight) {
                smoothWidth = maskWidth;
                smoothHeight = maskHeight;
                smoothedMask = new float[smoothWidth * smoothHeight];
                blendedMask = new float[smoothWidth * smoothHeight];
                historyPrimed = false;
            }
            System.arraycopy(rawMask, 0, smoothedMask, 0, smoothWidth * smoothHeight);
            // The pose saved with this mask becomes the tracker's reference, so warping in
            // computeGridMask is measured from the pose at capture time.
            poseSmoother.setReference(faceBoxForMask);
            maskReady = false;
        }
        if (!historyPrimed) {
            System.arraycopy(smoothedMask, 0, blendedMask, 0, blendedMask.length);
            historyPrimed = true;
        }
        return true;
    }

    /**
     * Scales idx in 0..size-1 onto 0..255, optionally reversed; for size 721, idx 360 gives 127,
     * or 128 reversed. The max guards size 1.
     */
    public static int mapIndex(int idx, int size, boolean reverse) {
        int base = idx * 255 / Math.max(1, size - 1);
        return reverse ? 255 - base : base;
    }

    // Two box-blur passes over a grid plane, horizontal then vertical each time.
    public final void boxBlur(byte[] plane, int radius) {
        // Running-sum box filter with edge cells repeated: the window sum is shifted along by
        // adding the cell entering on the right and removing the one leaving on the left. With
        // radius 3, each output is the mean of 7 cells. Two passes give a roughly triangular
        // kernel.
        for (int pass = 0; pass < 2; pass++) {
            // blurTemp must have gridCols × gridRows entries, which allocateBuffers guarantees.
            byte[] tmp = blurTemp;
            int window = radius * 2 + 1;
            for (int gy = 0; gy < gridRows; gy++) {
                int line = gridCols * gy;
                int acc = 0;
                for (int i = -radius; i <= radius; i++) {
                    acc += plane[line + RangeUtils.clampInt(i, 0, gridCols - 1)] & 255;
                }
                for (int gx = 0; gx < gridCols; gx++) {
                    tmp[line + gx] = (byte) (acc / window);
                    acc += (plane[line + Math.min(gx + radius + 1, gridCols - 1)] & 255)
                            - (plane[line + Math.max(gx - radius, 0)] & 255);
                }
            }
            // The vertical pass reads the horizontal result from tmp and writes back into plane,
            // so plane holds the result after each full pass.
            for (int gx = 0; gx < gridCols; gx++) {
                int acc = 0;
                for (int i = -radius; i <= radius; i++) {
                    acc += tmp[RangeUtils.clampInt(i, 0, gridRows - 1) * gridCols + gx] & 255;
                }
                for (int gy = 0; gy < gridRows; gy++) {
                    plane[gy * gridCols + gx] = (byte) (acc / window);
                    acc += (tmp[Math.min(gy + radius + 1, gridRows - 1) * gridCols + gx] & 255)
                            - (tmp[Math.max(gy - radius, 0) * gridCols + gx] & 255);
                }
            }
        }
    }

    // Resamples the smoothed mask onto the grid, undoing the frame rotation and
    // the face movement since the mask was computed.
    public final void computeGridMask(int width, int height, int rotation, int orientedWidth,
                                      int orientedHeight) {
        MaskGrid grid = maskGrid;
        float[] mask = blendedMask;
        int maskW = smoothWidth;
        int maxX = maskW - 1;
        int maskH = smoothHeight;
        int maxY = maskH - 1;
        // Factors from upright-frame pixels to mask pixels.
        float scaleX = (float) maskW / orientedWidth;
        float scaleY = (float) maskH / orientedHeight;
        for (int gy = 0; gy < gridRows; gy++) {
            // Centre of the grid cell in frame pixels; rowScale and colScale act as cells per
            // pixel here and in compositeFrame.
            float py = (gy + 0.5F) / grid.rowScale;
            for (int gx = 0; gx < gridCols; gx++) {
                float px = (gx + 0.5F) / grid.colScale;
                float sx;
                float sy;
                // Converts the frame point into upright-image coordinates for the given rotation,
                // since the mask was computed on the upright image.
                if (rotation == 90) {
                    sy = px;
                    sx = height - py;
                } else if (rotation == 180) {
                    sx = width - px;
                    sy = height - py;
                } else if (rotation == 270) {
                    sy = width - px;
                    sx = py;
                } else {
                    sx = px;
                    sy = py;
                }
                TransformTracker tracker = poseSmoother;
                float scale = tracker.scale;
                float mx = sx * scaleX;
                // Undoes face movement: the point's offset from the current face position is
                // divided by the scale change and re-anchored at the reference position. Example
                // with maskW 256, scale 1, x 0.55 and refX 0.5: mx moves left by 12.8
                // mask pixels. Skipped when the tracker shows no change.
                if (scale != 1.0F || tracker.x != tracker.refX) {
                    mx = (mx - tracker.x * maskW) / scale + tracker.refX * maskW;
                }
                // Shifts to pixel-centre coordinates before clamping and bilinear sampling; the
                // clamp repeats edge values for points outside the mask.
                mx -= 0.5F;
                float my = sy * scaleY;
                if (scale != 1.0F || tracker.y != tracker.refY) {
                    my = (my - tracker.y * maskH) / scale + tracker.refY * maskH;
                }
                my -= 0.5F;
                if (mx < 0.0F) {
                    mx = 0.0F;
                } else if (mx > maxX) {
                    mx = maxX;
                }
                if (my < 0.0F) {
                    my = 0.0F;
                } else if (my > maxY) {
                    my = maxY;
                }
                int x0 = (int) mx;
                int y0 = (int) my;
                // At the last row or column the neighbour is the pixel itself, so the bilinear
                // read stays in bounds.
                int y1 = y0 < maxY ? y0 + 1 : y0;
                int x1 = x0 < maxX ? x0 + 1 : x0;
                float fx = mx - x0;
                float fy = my - y0;
                int top = y0 * maskW;
                float invFx = 1.0F - fx;
                float upper = mask[top + x1] * fx + mask[top + x0] * invFx;
                int bottom = y1 * maskW;
                float lower = mask[bottom + x1] * fx + mask[bottom + x0] * invFx;
                float value = lower * fy + (1.0F - fy) * upper;
                // Stores confidence as 0..255 rounded; a value of 0.5 becomes 128.
                gridMask[gridCols * gy + gx] = (byte) RangeUtils.clampInt((int) (value * 255.0F + 0.5F), 0, 255);
            }
        }
    }

    public final void buildLuts(int width, int rotation, boolean gradientMode) {
        // In mode 1, base and target are the same color, so all 256 entries come out equal.
        int base = fillColor;
        int target = gradientMode ? gradientColor : fillColor;
        for (int i = 0; i < 256; i++) {
            float t = i / 255f;
            float u = 1f - t;
            // Entry i is the RGB mix at t = i/255 converted to limited-range YUV. V is ((112r −
            // 94g − 18b + 128) >> 8) + 128, which is 128 for any gray.
            int r = (int) (((base >> 16) & 255) * u + ((target >> 16) & 255) * t);
            int g = (int) (((base >> 8) & 255) * u + ((target >> 8) & 255) * t);
            int b = (int) ((base & 255) * u + (target & 255) * t);
            yLut[i] = (LogFormat.mulAdd(b, 25, g * 129 + r * 66, 128) >> 8) + 16;
            uLut[i] = (LogFormat.mulAdd(b, 112, r * -38 - g * 74, 128) >> 8) + 128;
            vLut[i] = (((112 * r - (94 * g + 18 * b)) + 128) >> 8) + 128;
        }
        // In a rotated frame the gradient runs across x, so it is baked once into fillY/U/V, with
        // chroma column x taking luma position 2x. Unrotated frames instead look up the LUT per
        // row in compositeFrame.
        if (rotation == 90 || rotation == 270) {
            boolean reverse = rotation == 270;
            for (int x = 0; x < width; x++) {
                fillY[x] = (byte) yLut[mapIndex(x, width, reverse)];
            }
            int cw = (width + 1) / 2;
            for (int x = 0; x < cw; x++) {
                int idx = mapIndex(x * 2, width, reverse);
                fillU[x] = (byte) uLut[idx];
                fillV[x] = (byte) vLut[idx];
            }
        }
    }

    // Splits each grid row into runs of cells that are not fully person.
    public final void findMaskSpans() {
        // Cells are quads between rows gy and gy+1, so the last grid row gets no spans;
        // compositeFrame clamps gy to gridRows-2 to match.
        int lastRow = gridRows - 1;
        for (int gy = 0; gy < lastRow; gy++) {
            int base = gridCols * gy;
            int below = base + gridCols;
            int count = 0;
            int runStart = -1;
            boolean runInside = false;
            int cells = gridCols - 1;
            for (int gx = 0; gx < cells; gx++) {
                // Corners pass through SMOOTH_LUT, so classification uses the same opacity ramp
                // that compositing applies.
                int a = SMOOTH_LUT[gridMask[base + gx] & 255] & 255;
                int b = SMOOTH_LUT[gridMask[base + gx + 1] & 255] & 255;
                int c = SMOOTH_LUT[gridMask[below + gx] & 255] & 255;
                int d = SMOOTH_LUT[gridMask[below + gx + 1] & 255] & 255;
                int lo = Math.min(Math.min(a, b), Math.min(c, d));
                int hi = Math.max(Math.max(a, b), Math.max(c, d));
                // Example: corner opacities 255, 255, 255 and 40 give lo 40 and hi 255, which
                // makes the cell partly covered.
                int edge = lo == 255 ? GRID_EDGE_INSIDE
                        : (hi == 0 ? GRID_EDGE_OUTSIDE : GRID_EDGE_NEUTRAL);

                // A fully person cell closes any open run, so it is never painted.
                if (edge == GRID_EDGE_INSIDE) {
                    if (runStart >= 0) {
                        spanStart[base + count] = runStart;
                        spanEnd[base + count] = gx;
                        spanInside[base + count] = runInside;
                        count++;
                        runStart = -1;
                    }
                } else {
                    // Runs hold either all-background cells or partly covered cells. A change of
                    // kind closes the run at gx, which makes spanEnd exclusive.
                    boolean inside = edge == GRID_EDGE_NEUTRAL;
                    if (runStart >= 0 && inside != runInside) {
                        spanStart[base + count] = runStart;
                        spanEnd[base + count] = gx;
                        spanInside[base + count] = runInside;
                        count++;
                        runStart = -1;
                    }
                    if (runStart < 0) {
                        runStart = gx;
                        runInside = inside;
                    }
                }
            }
            // A run still open at the row's end is closed at gridCols - 1, the last valid column
            // bound.
            if (runStart >= 0) {
                spanStart[base + count] = runStart;
                spanEnd[base + count] = gridCols - 1;
                spanInside[base + count] = runInside;
                count++;
            }
            rowSpanCount[gy] = count;
        }
    }

    public final int[] yLut = new int[256];
    public final int[] uLut = new int[256];
    public final int[] vLut = new int[256];

    public final void sampleYuvGrid(JavaI420Buffer src, int width, int height) {
        MaskGrid grid = maskGrid;
        ByteBuffer dataY = src.getDataY();
        ByteBuffer dataU = src.getDataU();
        ByteBuffer dataV = src.getDataV();
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        // Each luma sample averages four pixels two rows and two columns from the cell centre, so
        // the centre is clamped at least 2 pixels from every edge.
        final int LUMA_PAD = 2;
        final int maxRow = height - 1 - LUMA_PAD;
        int index = 0;
        for (int gy = 0; gy < gridRows; gy++) {
            int py = RangeUtils.clampInt((int) ((gy + 0.5f) / grid.rowScale), LUMA_PAD, maxRow);
            dataY.position(src.getStrideY() * (py - LUMA_PAD));
            dataY.get(rowYTop, 0, width);
            dataY.position(src.getStrideY() * (py + LUMA_PAD));
            dataY.get(rowYBottom, 0, width);
            // Chroma is taken unaveraged from the 4:2:0 sample under the centre.
            int cy = RangeUtils.clampInt(py >> 1, 0, chromaHeight - 1);
            dataU.position(src.getStrideU() * cy);
            dataU.get(rowU, 0, chromaWidth);
            dataV.position(src.getStrideV() * cy);
            dataV.get(rowV, 0, chromaWidth);

            for (int gx = 0; gx < gridCols; gx++) {
                int px = RangeUtils.clampInt((int) ((gx + 0.5f) / grid.colScale), LUMA_PAD, width - 1 - LUMA_PAD);
                int luma = rowYTop[px - LUMA_PAD] & 255;
                luma += rowYTop[px + LUMA_PAD] & 255;
                luma += rowYBottom[px - LUMA_PAD] & 255;
                luma += rowYBottom[px + LUMA_PAD] & 255;
                gridY[index] = (byte) (luma >> 2);

                int cx = RangeUtils.clampInt(px >> 1, 0, chromaWidth - 1);
                gridU[index] = rowU[cx];
                gridV[index] = rowV[cx];
                index++;
            }
        }

        // Used as the box radius: blurStrength 0 gives 1, 0.6 gives 1 + (int) 2.3 = 3, and 1.0
        // gives 4; each plane gets two passes.
        int radius = 1 + (int) (blurStrength * 3f + 0.5f);
        boxBlur(gridY, radius);
        boxBlur(gridU, radius);
        boxBlur(gridV, radius);
    }

    public final void compositeFrame(JavaI420Buffer dst, int width, int height, boolean blurMode,
                                     int rotation) {
        MaskGrid grid = maskGrid;
        final float rowScale = grid.rowScale;
        ByteBuffer dataY = dst.getDataY();
        ByteBuffer dataU = dst.getDataU();
        ByteBuffer dataV = dst.getDataV();
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        // swapped selects the prebuilt fill rows for rotated gradients, and reverse flips the
        // gradient direction for 180 and 270.
        boolean swapped = rotation == 90 || rotation == 270;
        boolean reverse = rotation == 180 || rotation == 270;

        for (int y = 0; y < height; y++) {
            // Pixel row centre in grid coordinates, split into grid row gy and a 0..256 weight
            // toward gy+1. With rowScale 0.125, for example, y = 12 gives 1.0625, so gy is 1 and
            // wy is 16.
            float gridY = (y + 0.5f) * rowScale - 0.5f;
            int gy = RangeUtils.clampInt((int) Math.floor(gridY), 0, gridRows - 2);
            int spans = rowSpanCount[gy];
            // No spans means every cell in this band is fully person, so the row is left as it is.
            if (spans == 0) {
                continue;
            }
            int wy = RangeUtils.clampInt((int) ((gridY - gy) * 256.0f), 0, 256);

            int line = gridCols * gy;
            byte[] color;
            if (blurMode) {
                // In mode 0 the blurred background row is interpolated only on every fourth luma
                // row and reused for the three rows after it.
                if ((y & 3) == 0) {
                    fillRowWeights(this.gridY, gy, wy, lumaRowBlend, blendY,
                            grid.lumaSpanBounds, line, spans);
                }
                color = blendY;
            } else if (swapped) {
                color = fillY;
            } else {
                // Unrotated gradients vary with y only, so the row gets one LUT value across each
                // span's pixel range.
                color = blendY;
                byte value = (byte) yLut[mapIndex(y, height, reverse)];
                for (int k = 0; k < spans; k++) {
                    Arrays.fill(blendY, grid.lumaSpanBounds[spanStart[line + k]],
                            grid.lumaSpanBounds[spanEnd[line + k]], value);
                }
            }

            dataY.position(dst.getStrideY() * y);
            // The destination row is read, changed only inside span ranges, and written back, so
            // pixels outside spans keep the camera image.
            dataY.get(rowYTop, 0, width);

            boolean rowReady = false;
            for (int k = 0; k < spans; k++) {
                int i = line + k;
                int x0 = spanStart[i];
                int x1 = spanEnd[i];
                int lo = grid.lumaSpanBounds[x0];
                int hi = grid.lumaSpanBounds[x1];
                if (hi <= lo) {
                    continue;
                }

                // All-background runs are copied straight from the background row, with no
                // per-pixel alpha.
                if (!spanInside[i]) {
                    System.arraycopy(color, lo, rowYTop, lo, hi - lo);
                    continue;
                }

                // Row weights are computed lazily, once per row and only when a partly covered
                // span exists.
                if (!rowReady) {
                    computeRowBlend(gridMask, gy, wy, rowBlend);
                    rowReady = true;
                }
                for (int s = x0; s < x1; s++) {
                    int wTop = rowBlend[s];
                    int wBot = rowBlend[s + 1];
                    int slo = grid.lumaSpanBounds[s];
                    int shi = grid.lumaSpanBounds[s + 1];
                    for (int x = slo; x < shi; x++) {
                        int wx = grid.lumaPixelX[x];
                        // rowBlend values reach 255*256, and wx weighs the right column against
                        // the left out of 256, so the sum shifted by 16 lands in 0..255 before the
                        // opacity ramp.
                        int alpha = SMOOTH_LUT[(wx * wBot + (256 - wx) * wTop) >> 16] & 255;
                        if (alpha == 255) {
                            continue;
                        }
                        if (alpha == 0) {
                            rowYTop[x] = color[x];
                        } else {
                            // Adds one for alpha of 128 and above, so 128 becomes 129, letting the
                            // shift by 8 reach nearly full weight.
                            alpha += alpha >> 7;
                            rowYTop[x] = (byte) (((rowYTop[x] & 255)
                                    * alpha + (color[x] & 255) * (256 - alpha)) >> 8);
                        }
                    }
                }
            }
            dataY.position(dst.getStrideY() * y);
            dataY.put(rowYTop, 0, width);
        }

        for (int cy = 0; cy < chromaHeight; cy++) {
            // Chroma row cy covers luma rows 2cy and 2cy+1, so its centre lies at luma position
            // 2cy + 1.
            float gridY = (cy * 2 + 1.0f) * rowScale - 0.5f;
            int gy = RangeUtils.clampInt((int) Math.floor(gridY), 0, gridRows - 2);
            int spans = rowSpanCount[gy];
            if (spans == 0) {
                continue;
            }
            int wy = RangeUtils.clampInt((int) ((gridY - gy) * 256.0f), 0, 256);

            int line = gridCols * gy;
            byte[] colorU;
            byte[] colorV;
            if (blurMode) {
                // Blurred chroma rows are refreshed on every second chroma row, which is every
                // fourth luma row.
                if ((cy & 1) == 0) {
                    fillRowWeights(gridU, gy, wy, uRowBlend, blendU,
                            grid.chromaSpanBounds, line, spans);
                    fillRowWeights(gridV, gy, wy, vRowBlend, blendV,
                            grid.chromaSpanBounds, line, spans);
                }
                colorU = blendU;
                colorV = blendV;
            } else if (swapped) {
                colorU = fillU;
                colorV = fillV;
            } else {
                colorU = blendU;
                colorV = blendV;
                // Uses luma row 2cy as the gradient position, so chroma follows the luma gradient.
                int idx = mapIndex(cy * 2, height, reverse);
                byte valU = (byte) uLut[idx];
                byte valV = (byte) vLut[idx];
                for (int k = 0; k < spans; k++) {
                    int lo = grid.chromaSpanBounds[spanStart[line + k]];
                    int hi = grid.chromaSpanBounds[spanEnd[line + k]];
                    Arrays.fill(blendU, lo, hi, valU);
                    Arrays.fill(blendV, lo, hi, valV);
                }
            }

            dataU.position(dst.getStrideU() * cy);
            dataU.get(rowU, 0, chromaWidth);
            dataV.position(dst.getStrideV() * cy);
            dataV.get(rowV, 0, chromaWidth);

            boolean rowReady = false;
            for (int k = 0; k < spans; k++) {
                int i = line + k;
                int x0 = spanStart[i];
                int x1 = spanEnd[i];
                int lo = grid.chromaSpanBounds[x0];
                int hi = grid.chromaSpanBounds[x1];
                if (hi <= lo) {
                    continue;
                }

                if (!spanInside[i]) {
                    System.arraycopy(colorU, lo, rowU, lo, hi - lo);
                    System.arraycopy(colorV, lo, rowV, lo, hi - lo);
                    continue;
                }

                if (!rowReady) {
                    computeRowBlend(gridMask, gy, wy, rowBlend);
                    rowReady = true;
                }
                for (int s = x0; s < x1; s++) {
                    int wTop = rowBlend[s];
                    int wBot = rowBlend[s + 1];
                    int slo = grid.chromaSpanBounds[s];
                    int shi = grid.chromaSpanBounds[s + 1];
                    for (int x = slo; x < shi; x++) {
                        int wx = grid.chromaPixelX[x];
                        int alpha = SMOOTH_LUT[(wx * wBot + (256 - wx) * wTop) >> 16] & 255;
                        if (alpha == 255) {
                            continue;
                        }
                        if (alpha == 0) {
                            rowU[x] = colorU[x];
                            rowV[x] = colorV[x];
                        } else {
                            // The same alpha stretching and blend as for luma, with one alpha
                            // shared by U and V.
                            alpha += alpha >> 7;
                            int inv = 256 - alpha;
                            rowU[x] = (byte) (((rowU[x] & 255)
                                    * alpha + (colorU[x] & 255) * inv) >> 8);
                            rowV[x] = (byte) (((rowV[x] & 255)
                                    * alpha + (colorV[x] & 255) * inv) >> 8);
                        }
                    }
                }
            }
            dataU.position(dst.getStrideU() * cy);
            dataU.put(rowU, 0, chromaWidth);
            dataV.position(dst.getStrideV() * cy);
            dataV.put(rowV, 0, chromaWidth);
        }
    }

    // Linearly interpolates a grid row into full-resolution pixels along each span.
    public final void fillRowWeights(byte[] plane, int gy, int wy, int[] rowTmp, byte[] out,
                                     int[] pos, int line, int spans) {
        // rowTmp holds blended values scaled by 256, which are stepped in fixed point across each
        // cell's pixel range. Example: values 100*256 and 140*256 over 8 pixels give step (10240
        // << 8) / 8 = 327680, so the outputs run 100, 105, … 135.
        computeRowBlend(plane, gy, wy, rowTmp);
        for (int k = 0; k < spans; k++) {
            int x0 = spanStart[line + k];
            int x1 = spanEnd[line + k];
            for (int s = x0; s < x1; s++) {
                int lo = pos[s];
                int hi = pos[s + 1];
                int span = hi - lo;
                // Empty pixel ranges are skipped, which also avoids dividing by zero.
                if (span <= 0) {
                    continue;
                }
                int dv = rowTmp[s + 1] - rowTmp[s];
                int step = (dv << 8) / span;
                int val = rowTmp[s] << 8;
                for (int i = lo; i < hi; i++) {
                    out[i] = (byte) (val >> 16);
                    val += step;
                }
            }
        }
    }

    // Blends grid row gy with the row below it, weight wy in 1/256 steps.
    public final void computeRowBlend(byte[] plane, int gy, int wy, int[] dst) {
        // Each output is top*(256-wy) + bottom*wy, so wy 0 gives the top row times 256 and wy 256
        // gives the bottom row times 256.
        int top = gridCols * gy;
        int bot = top + gridCols;
        int wa = 256 - wy;
        for (int x = 0; x < gridCols; x++) {
            dst[x] = wa * (plane[top + x] & 255) + wy * (plane[bot + x] & 255);
        }
    }

    public final void fillSolidFrame(JavaI420Buffer dst) {
        // Mode 0 uses a fixed color, while modes 1 and 2 use fillColor, so a gradient shows as its
        // start color.
        int color = mode == 0 ? 0x2B2D31 : fillColor;
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        int yv = (LogFormat.mulAdd(b, 25, g * 129 + r * 66, 128) >> 8) + 16;
        int uv = (LogFormat.mulAdd(b, 112, r * -38 - g * 74, 128) >> 8) + 128;
        // Chroma planes are half size, rounded up; a 1281-pixel-wide frame has 641 chroma columns.
        int cwidth = (dst.getWidth() + 1) / 2;
        int cheight = (dst.getHeight() + 1) / 2;
        ByteBuffer plane = dst.getDataY();
        fillPlane(plane, dst.getStrideY(), dst.getWidth(), dst.getHeight(), yv);
        plane = dst.getDataU();
        fillPlane(plane, dst.getStrideU(), cwidth, cheight, uv);
        plane = dst.getDataV();
        fillPlane(plane, dst.getStrideV(), cwidth, cheight, (((112 * r - (94 * g + 18 * b)) + 128) >> 8) + 128);
    }

    public final void allocateBuffers(int width, int height) {
        // Same size and an existing grid mean all buffers still fit.
        if (lastWidth == width && lastHeight == height && maskGrid != null) {
            return;
        }
        lastWidth = width;
        lastHeight = height;
        // At least 8 cells each way; for 1280 × 720 the grid is 160 × 90.
        int cols = Math.max(GRID_CELL_PX, width / GRID_CELL_PX);
        int rows = Math.max(GRID_CELL_PX, height / GRID_CELL_PX);
        maskGrid = new MaskGrid(cols, rows, width, height);
        gridCols = cols;
        gridRows = rows;
        int cells = gridCols * gridRows;
        int cw = (width + 1) / 2;
        gridMask = new byte[cells];
        gridY = new byte[cells];
        gridU = new byte[cells];
        gridV = new byte[cells];
        blurTemp = new byte[cells];
        rowSpanCount = new int[gridRows];
        // One span slot per cell is enough, because a row has at most gridCols - 1 cells and so at
        // most that many runs.
        spanStart = new int[cells];
        spanEnd = new int[cells];
        spanInside = new boolean[cells];
        rowBlend = new int[gridCols];
        lumaRowBlend = new int[gridCols];
        uRowBlend = new int[gridCols];
        vRowBlend = new int[gridCols];
        rowYTop = new byte[width];
        rowYBottom = new byte[width];
        rowU = new byte[cw];
        rowV = new byte[cw];
        blendY = new byte[width];
        blendU = new byte[cw];
        blendV = new byte[cw];
        fillY = new byte[width];
        fillU = new byte[cw];
        fillV = new byte[cw];
        // Fresh buffers hold no mask, spans or blurred samples, so the next frame must rebuild
        // them.
        needsRebuild = true;
    }

    private float[] extractFacePose() {
        FaceLandmarkTracker tracker = faceSource;
        // Landmarks are used only when their timestamp matches the tracker's latest one; otherwise
        // no pose is returned.
        float[] lm = tracker.frameId != 0L && tracker.lastFrameId == tracker.frameId
                ? tracker.lastResult : null;
        // At least 936 floats are needed for index 908 to exist; shorter arrays give no pose.
        if (lm == null || lm.length < 936) {
            return null;
        }
        // The horizontal distance between entries 468 and 908 sets the scale, and under 0.03 no
        // pose is returned. The result is {x midpoint of 468 and 908, midpoint of 21 and 305, that
        // distance}.
        float faceWidth = Math.abs(lm[908] - lm[468]);
        if (faceWidth < 0.03f) {
            return null;
        }
        float x = (lm[468] + lm[908]) * 0.5f;
        float y = (lm[21] + lm[305]) * 0.5f;
        return new float[]{x, y, faceWidth};
    }

    public final void dispatchSegmentation(ImageSegmenter engine, VideoFrame.I420Buffer yuv,
                                           int rotation, int orientedWidth, int orientedHeight) {
        // compareAndSet lets only one job be outstanding; a frame arriving meanwhile skips
        // segmentation and keeps the previous mask.
        if (!inFlight.compareAndSet(false, true)) {
            return;
        }
        try {
            // The pose is taken together with the snapshot, so the mask built from it can be
            // paired with where the face was.
            faceBox = extractFacePose();
            Bitmap snapshot = toRgbBitmap(yuv, rotation, orientedWidth, orientedHeight);
            if (segmentExecutor == null) {
                // The executor is created on first use and reused for every later job.
                segmentExecutor = Executors.newSingleThreadExecutor(new WorkerThreadFactory(0));
            }
            segmentExecutor.execute(new BackgroundSegmentTask(this, engine, snapshot, 4));
        } catch (Throwable failure) {
            // Only this failure path clears inFlight here; after a successful submission it stays
            // set.
            inFlight.set(false);
            Log.w(TAG, "bölütleme hazırlığı hatası: " + failure);
        }
    }

    public final void runSegmentation(ImageSegmenter engine, Bitmap frame) {
        long sliceStart = System.nanoTime();
        // MediaPipe's video mode needs strictly increasing timestamps, so two calls in the same
        // millisecond get consecutive values.
        long ts = System.nanoTime() / 1_000_000L;
        if (ts <= lastTimestamp) {
            ts = lastTimestamp + 1;
        }
        lastTimestamp = ts;
        MPImage input = new BitmapImageBuilder(frame).build();
        ImageSegmenterResult res = engine.segmentForVideo(input, ts);
        List<MPImage> maskList = res.confidenceMasks().orElse(null);
        if (maskList == null || maskList.isEmpty()) {
            return;
        }
        // With several category masks, index 1 (MASK_CATEGORY_PERSON) is taken; a single mask is
        // used as it is.
        int best = maskList.size() > 1 ? MASK_CATEGORY_PERSON : 0;

        if (selectedMask != best) {
            selectedMask = best;
            Log.i(TAG, "bölütleme çıktısı: " + maskList.size() + " maske, kişi=" + best);
        }
        MPImage chosen = maskList.get(best);
        ByteBuffer plane = ByteBufferExtractor.extract(chosen);
        int width = chosen.getWidth();
        int height = chosen.getHeight();
        // The mask is read as 32-bit floats, so the buffer needs four bytes per pixel; a smaller
        // buffer drops this mask without signalling.
        if (plane.capacity() >= width * height * 4) {
            synchronized (maskLock) {
                if (rawMask.length != width * height) {
                    rawMask = new float[width * height];
                }
                // Pose and mask are published together under the lock, so consumeMask always sees
                // a matching pair.
                faceBoxForMask = faceBox;
                plane.rewind();
                plane.asFloatBuffer().get(rawMask, 0, width * height);
                maskWidth = width;
                maskHeight = height;
                maskReady = true;
            }
        }
        // Every returned mask is closed, including the unused ones, after the float data has been
        // copied out.
        for (MPImage m : maskList) {
            m.close();
        }
        // Elapsed time is divided down to milliseconds before it is summed.
        segmentNanos += (System.nanoTime() - sliceStart) / 1_000_000L;
        segmentRuns++;
    }

    // Downscales and rotates the YUV frame into an upright ARGB bitmap for the segmenter.
    public final Bitmap toRgbBitmap(VideoFrame.I420Buffer src, int rotation, int width, int height) {
        // Scales so the longer side is at most SEG_TARGET_PX; a 720 × 1280 upright frame gives
        // 0.2, and so a 144 × 256 bitmap.
        float scale = Math.min(1f, SEG_TARGET_PX / (float) Math.max(width, height));
        int bw = Math.max(1, (int) (width * scale));
        int bh = Math.max(1, (int) (height * scale));
        if (cachedBitmap == null || cachedBitmap.getWidth() != bw || cachedBitmap.getHeight() != bh) {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            cachedBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            argbPixels = new int[bw * bh];
            xMap = new int[bw];
            yMap = new int[bh];
        }
        int frameW = src.getWidth();
        int frameH = src.getHeight();
        int cw = (frameW + 1) / 2;
        if (yPlane.length < frameW) {
            yPlane = new byte[frameW];
            uPlane = new byte[cw];
            vPlane = new byte[cw];
        }
        // xMap and yMap give, for each bitmap column and row, the nearest upright-frame coordinate
        // at the sample centre.
        for (int x = 0; x < bw; x++) {
            xMap[x] = Math.min((int) ((x + 0.5f) / scale), width - 1);
        }
        for (int y = 0; y < bh; y++) {
            yMap[y] = Math.min((int) ((y + 0.5f) / scale), height - 1);
        }
        int[] argb = argbPixels;
        ByteBuffer yBuf = src.getDataY();
        ByteBuffer uBuf = src.getDataU();
        ByteBuffer vBuf = src.getDataV();
        // When swapped, the outer loop walks bitmap columns so each iteration still reads a single
        // source row, and pixels are stored transposed.
        boolean swapped = rotation % 180 != 0;
        int outer = swapped ? bw : bh;
        int inner = swapped ? bh : bw;
        for (int oy = 0; oy < outer; oy++) {
            int sy;
            if (rotation == 90) {
                sy = frameH - 1 - xMap[oy];
            } else if (rotation == 180) {
                sy = frameH - 1 - yMap[oy];
            } else if (rotation == 270) {
                sy = xMap[oy];
            } else {
                sy = yMap[oy];
            }
            sy = RangeUtils.clampInt(sy, 0, frameH - 1);
            // Chroma rows are half resolution, so source row sy uses chroma row sy >> 1.
            yBuf.position(src.getStrideY() * sy);
            yBuf.get(yPlane, 0, frameW);
            uBuf.position(src.getStrideU() * (sy >> 1));
            uBuf.get(uPlane, 0, cw);
            vBuf.position(src.getStrideV() * (sy >> 1));
            vBuf.get(vPlane, 0, cw);
            for (int ox = 0; ox < inner; ox++) {
                int sx;
                if (rotation == 90) {
                    sx = yMap[ox];
                } else if (rotation == 180) {
                    sx = frameW - 1 - xMap[ox];
                } else if (rotation == 270) {
                    sx = frameW - 1 - yMap[ox];
                } else {
                    sx = xMap[ox];
                }
                sx = RangeUtils.clampInt(sx, 0, frameW - 1);
                // Limited-range YUV to RGB with integer coefficients scaled by 256; each channel
                // is clamped to 0..255.
                int y1 = (yPlane[sx] & 255) - 16;
                int cb = (uPlane[sx >> 1] & 255) - 128;
                int cr = (vPlane[sx >> 1] & 255) - 128;
                int c = 298 * y1;
                int red = RangeUtils.clampInt(LogFormat.mulAdd(cr, 409, c, 128) >> 8, 0, 255);
                int green = RangeUtils.clampInt((c - 100 * cb - 208 * cr + 128) >> 8, 0, 255);
                int blue = RangeUtils.clampInt(LogFormat.mulAdd(cb, 516, c, 128) >> 8, 0, 255);
                int color = 0xFF000000 | (red << 16) | (green << 8) | blue;
                if (swapped) {
                    argb[ox * bw + oy] = color;
                } else {
                    argb[oy * bw + ox] = color;
                }
            }
        }
        // The same Bitmap object is returned on every call while the size is unchanged.
        cachedBitmap.setPixels(argb, 0, bw, 0, 0, bw, bh);
        return cachedBitmap;
    }

    /**
     * Serializes loadModelAsync calls coming from apply and configure.
     */
    public final Object loadLock = new Object();

    // Starts loading the model unless it is loading or ready; retries after an error at most every 5 s.
    public final void loadModelAsync() {
        // This is also called on every frame while the segmenter is missing, and these checks make
        // such calls cheap.
        if (loadState.equals("loading") || loadState.equals("ready")) {
            return;
        }
        long now = System.currentTimeMillis();
        if (loadState.equals("error") && now - lastLoadAttempt < 5000L) {
            return;
        }
        lastLoadAttempt = now;
        loadState = "loading";
        // Loading runs on a daemon thread, so it cannot keep the process alive.
        Thread loader = new Thread(new SegmenterLoadTask(this, 11));
        loader.setDaemon(true);
        loader.start();
    }
}
