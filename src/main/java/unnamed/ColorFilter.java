/*
 * Grades WebRTC I420 frames on the CPU, reading a source buffer and writing into a JavaI420Buffer.
 * applyLuma maps Y through a ToneCurve's byte curve, optionally after edge-aware smoothing and a
 * screen-blended glow. applyChroma rewrites U and V in one of three ways: it pulls skin-like
 * chroma toward precomputed targets, blends toward luma-indexed tables, or applies a plain lookup.
 * Static tables for every (U, V) pair and the named presets are built once at class load. One
 * FaceLandmarkTracker is shared by every component the constructor builds, applySafely isolates a
 * failing stage, and recordFrameTime counts frames slower than 33 ms.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

public final class ColorFilter {
    /**
     * Indexed by (u << 8) | v with raw plane values. Each entry lies in [0, 1] and rates how close
     * the chroma direction is to the skin direction used in the static block; near-neutral chroma
     * gets 0.
     */
    public static final float[] skinWeights = new float[65536];
    /**
     * Target chroma per (U, V) key in the scaled space. Entries whose magnitude is at most 1 keep
     * the array default of 0.
     */
    public static final float[] skinTargetU = new float[65536];
    public static final float[] skinTargetV = new float[65536];
    public final FaceLandmarkTracker faceTracker;
    public final FaceMaskRenderer maskRenderer;
    public final BeautyFilter beautyEffect;
    /**
     * Frames over 33 ms since the last report; recordFrameTime resets it every 150 frames.
     */
    public int slowFrameCount;
    public int frameCount;
    public long lastFrameId;
    public final BackgroundStage backgroundEffect;
    public final GpuFramePipeline gpuPipeline;
    public String status = "";
    public final MakeupRenderer makeupEffect;
    /**
     * Name-to-component pairs. anyEnabled casts each value to CpuEffectStage, so every entry
     * must implement it.
     */
    public final List stages;
    /**
     * NaN until the first red-accent frame; after that it holds the running average of the median
     * blurred V, which applyChroma carries from frame to frame.
     */
    public float smoothedSkinV = Float.NaN;
    /**
     * Volatile, so a curve written from any thread is seen by the next read without locking.
     */
    public volatile ToneCurve currentPreset;
    public volatile String currentPresetName;

    public ColorFilter(Context context) {
        // A single tracker instance is handed to every component below, so they all read the same
        // face state. maskRenderer is built first because the three stages take it.
        FaceLandmarkTracker faceTracker = new FaceLandmarkTracker(context);
        Map cache = ImageMasks.masks;
        // Stores the application context rather than the caller's in the static field.
        ImageMasks.context = context.getApplicationContext();
        this.faceTracker = faceTracker;
        this.maskRenderer = new FaceMaskRenderer(faceTracker);
        this.gpuPipeline = new GpuFramePipeline(context, faceTracker);
        this.beautyEffect = new BeautyFilter(context, faceTracker, this.maskRenderer);
        this.makeupEffect = new MakeupRenderer(context, faceTracker, this.maskRenderer);
        this.backgroundEffect = new BackgroundStage(context, faceTracker, this.maskRenderer);
        // Stages are listed in the order beauty, makeup, background.
        this.stages = ListFactory.listOf(new Pair[] {
                new Pair("beauty", this.beautyEffect),
                new Pair("makeup", this.makeupEffect),
                new Pair("background", this.backgroundEffect)});
    }

    public final boolean anyEnabled() {
        List list = this.stages;
        // An empty list has no active stage.
        if (list.isEmpty()) {
            return false;
        }
        Iterator it = this.stages.iterator();
        while (it.hasNext()) {
            if (((CpuEffectStage)((Pair)it.next()).value).isActive()) {
                return true;
            }
        }
        return false;
    }

    public static final Map presets;

    static {
        // Per (U, V) pair: how skin-like the hue is, and the chroma it is pulled towards
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 256; j++) {
                // Plane values are centred on 128 and scaled by 1.1383928, the same factor
                // applyChroma uses when converting in both directions.
                float v = (j - 128.0f) * 1.1383928f;
                float u = (i - 128.0f) * 1.1383928f;
                float magnitude = (float) Math.sqrt((double) ((u * u) + (v * v)));
                int key = (i << 8) | j;
                // Projects the unit chroma direction onto (-0.32, 0.95) and maps projections from
                // 0.5 to 0.8 onto 0 to 1. For i = 128, j = 228 (u = 0, v = 113.8) the projection
                // is 0.95, which clamps to 1. Magnitudes below 1 count as projection 0, so neutral
                // chroma gets weight 0.
                float weight = MathUtils.clampFloat(((magnitude < 1.0f ? 0.0f : (((v * 0.95f) + (u * -0.32f)) / magnitude)) - 0.5f) / 0.3f, 0.0f, 1.0f);
                // Smoothstep w * w * (3 - 2w): a projection of 0.65 gives w = 0.5 and a weight of
                // 0.5.
                skinWeights[key] = weight * weight * (3.0f - (weight * 2.0f));
                if (magnitude > 1.0f) {
                    // The target direction mixes a quarter of the sample's own unit direction with
                    // three quarters of (-0.32, 0.95), since 0.75 * -0.32 = -0.24 and 0.75 * 0.95
                    // = 0.7125.
                    float dirU = ((u * 0.25f) / magnitude) + -0.24f;
                    float dirV = ((v * 0.25f) / magnitude) + 0.7125f;
                    float dirLength = (float) Math.sqrt((double) ((dirV * dirV) + (dirU * dirU)));
                    // Target length is 2 * magnitude + 30, capped at 112: magnitude 10 gives 50,
                    // and any magnitude from 41 up gives 112.
                    float min = Math.min((2.0f * magnitude) + 30.0f, 112.0f);
                    skinTargetU[key] = (dirU / dirLength) * min;
                    skinTargetV[key] = (dirV / dirLength) * min;
                }
            }
        }
        // Maps a preset name to its ToneCurve, built once together with the tables above.
        presets = MapFactory.mapOf(new Pair[] {
                new Pair("beauty", new ToneCurve(0.9f, 0.0f, 4.0f, 0.97f, 1.06f, -1, 2, 0.6f, 0, 0, 0.0f, 0.0f, 16130)),
                new Pair("bright", new ToneCurve(0.8f, 1.03f, 6.0f, 0.0f, 1.08f, 0, 0, 0.0f, 0, 0, 0.0f, 0.0f, 16360)),
                new Pair("peach", new ToneCurve(0.86f, 0.0f, 6.0f, 0.95f, 1.05f, -4, 9, 0.3f, 0, 0, 0.0f, 0.0f, 16130)),
                new Pair("rose", new ToneCurve(0.86f, 0.0f, 8.0f, 0.94f, 1.08f, 3, 8, 0.3f, 0, 0, 0.0f, 0.0f, 16130)),
                new Pair("milk", new ToneCurve(0.78f, 0.96f, 14.0f, 0.88f, 0.86f, -1, 2, 0.3f, 0, 0, 0.0f, 0.0f, 16128)),
                new Pair("warm", new ToneCurve(0.95f, 0.0f, 0.0f, 0.0f, 1.12f, -5, 7, 0.0f, 0, 0, 0.0f, 0.0f, 16270)),
                new Pair("cool", new ToneCurve(0.95f, 0.0f, 0.0f, 0.0f, 1.05f, 6, -4, 0.0f, 0, 0, 0.0f, 0.0f, 16270)),
                new Pair("vintage", new ToneCurve(0.0f, 0.94f, 14.0f, 0.92f, 0.8f, -4, 6, 0.0f, 0, 0, 0.0f, 0.18f, 8065)),
                new Pair("mono", new ToneCurve(0.0f, 0.0f, 0.0f, 1.1f, 0.0f, 0, 0, 0.0f, 0, 0, 0.0f, 0.0f, 16359)),
                new Pair("splash", new ToneCurve(0.0f, 0.0f, 0.0f, 1.06f, 0.0f, 0, 0, 0.0f, 0, 0, 0.0f, 0.0f, 16119)),
                new Pair("vivid", new ToneCurve(0.95f, 0.0f, 0.0f, 1.08f, 1.3f, 0, 0, 0.0f, 0, 0, 0.0f, 0.0f, 16358)),
                new Pair("moody", new ToneCurve(1.1f, 0.0f, 0.0f, 1.1f, 0.8f, 0, 0, 0.0f, 1784395, 14267276, 0.2f, 0.2f, 998)),
                new Pair("lilac", new ToneCurve(0.85f, 0.0f, 10.0f, 0.92f, 0.9f, 6, 3, 0.25f, 0, 0, 0.0f, 0.0f, 16130)),
                new Pair("pastel", new ToneCurve(0.8f, 0.0f, 18.0f, 0.82f, 0.75f, 0, 1, 0.2f, 0, 0, 0.0f, 0.0f, 16162)),
                new Pair("portra", new ToneCurve(0.93f, 0.0f, 3.0f, 0.95f, 0.92f, -3, 5, 0.15f, 0, 0, 0.0f, 0.0f, 16130)),
                new Pair("golden", new ToneCurve(0.9f, 1.02f, 4.0f, 0.0f, 1.15f, -6, 10, 0.0f, 7027218, 16766346, 0.15f, 0.0f, 9096)),
                new Pair("cinema", new ToneCurve(0.0f, 0.0f, 0.0f, 1.12f, 0.95f, 0, 0, 0.0f, 936538, 15902298, 0.35f, 0.2f, 999)),
                new Pair("duotone", new ToneCurve(0.0f, 0.0f, 0.0f, 1.05f, 0.0f, 0, 0, 0.0f, 3873611, 16748488, 1.0f, 0.0f, 9207)),
                new Pair("dream", new ToneCurve(0.88f, 0.0f, 6.0f, 0.94f, 1.05f, 1, 3, 0.3f, 0, 0, 0.0f, 0.0f, 15618)),
                new Pair("night", new ToneCurve(0.7f, 0.0f, 0.0f, 1.15f, 0.0f, 0, 0, 0.0f, 6144, 7329903, 0.92f, 0.0f, 9190))});
    }

    /**
     * Writes only the output Y plane. Every luma value ends up as an index into the curve's
     * 256-entry byte table, read as unsigned. Each buffer's own stride is honoured row by row.
     */
    public static void applyLuma(VideoFrame.I420Buffer i420Buffer, JavaI420Buffer javaI420Buffer, ToneCurve toneCurve) {
        int width = i420Buffer.getWidth();
        int height = i420Buffer.getHeight();
        byte[] curve = toneCurve.curveBytes;
        float glow = toneCurve.glow;
        ByteBuffer dataY = i420Buffer.getDataY();
        ByteBuffer dataY2 = javaI420Buffer.getDataY();
        byte[] row = new byte[width];
        // Fast path when neither smoothing nor glow is positive: each row is mapped through the
        // curve straight from the source stride to the output stride.
        if (toneCurve.smoothing <= 0.0f && glow <= 0.0f) {
            for (int y = 0; y < height; y++) {
                ((Buffer) dataY).position(y * i420Buffer.getStrideY());
                dataY.get(row, 0, width);
                for (int x = 0; x < width; x++) {
                    row[x] = curve[row[x] & 255];
                }
                ((Buffer) dataY2).position(y * javaI420Buffer.getStrideY());
                dataY2.put(row, 0, width);
            }
            return;
        }
        // Copies luma into a packed width * height array so boxBlur can index it without strides,
        // because the blur needs the whole plane rather than one row.
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            ((Buffer) dataY).position(i420Buffer.getStrideY() * y);
            dataY.get(luma, y * width, width);
        }
        // A radius-2 blur (5 by 5) drives smoothing and a radius-5 blur (11 by 11) forms the glow.
        // Each is computed only when its strength is positive.
        byte[] smoothed = toneCurve.smoothing > 0.0f ? boxBlur(width, height, 2, luma) : luma;
        byte[] glowLayer = toneCurve.glow > 0.0f ? boxBlur(width, height, 5, luma) : null;
        for (int y = 0; y < height; y++) {
            int rowStart = y * width;
            for (int x = 0; x < width; x++) {
                int index = rowStart + x;
                int original = luma[index] & 255;
                int blurred = smoothed[index] & 255;
                float diff = Math.abs(original - blurred);
                // Smooth only where the pixel is close to its blurred value
                int value = original + (int) ((blurred - original) * (diff >= 28.0f ? 0.0f : (1.0f - (diff / 28.0f)) * toneCurve.smoothing));
                if (glowLayer != null) {
                    // Screen blend with the wide blur
                    value += (int) ((255 - (255 - (glowLayer[index] & 255)) * (255 - value) / 255 - value) * glow);
                }
                // Clamped so the curve index stays within 0 to 255.
                row[x] = curve[MathUtils.clampInt(value, 0, 255)];
            }
            ((Buffer) dataY2).position(y * javaI420Buffer.getStrideY());
            dataY2.put(row, 0, width);
        }
    }

    /**
     * Rewrites the U and V planes, each chromaWidth by chromaHeight, choosing one of three modes
     * in this order: redAccent, then colorMapStrength above 0, then a plain table lookup. Only the
     * redAccent path changes smoothedSkinV, so calls on one instance must not overlap.
     */
    public final void applyChroma(VideoFrame.I420Buffer i420Buffer, JavaI420Buffer javaI420Buffer, ToneCurve toneCurve, int chromaWidth, int chromaHeight) {
        if (toneCurve.redAccent) {
            int size = chromaWidth * chromaHeight;
            // Packed copies of both chroma planes, modified in place and written back at the end.
            byte[] uPlane = new byte[size];
            byte[] vPlane = new byte[size];
            ByteBuffer dataU = i420Buffer.getDataU();
            ByteBuffer dataV = i420Buffer.getDataV();
            for (int y = 0; y < chromaHeight; y++) {
                ((Buffer) dataU).position(i420Buffer.getStrideU() * y);
                int offset = chromaWidth * y;
                dataU.get(uPlane, offset, chromaWidth);
                ((Buffer) dataV).position(i420Buffer.getStrideV() * y);
                dataV.get(vPlane, offset, chromaWidth);
            }
            // Only V is blurred. The blurred V both feeds the median and gates how strongly each
            // sample is pulled toward its target.
            byte[] blurredV = boxBlur(chromaWidth, chromaHeight, 2, vPlane);
            int[] histogram = new int[256];
            int count = 0;
            // Samples every second packed index and counts only samples farther than 10 from
            // neutral (u * u + v * v > 100), so near-grey pixels do not move the median.
            for (int k = 0; k < size; k += 2) {
                int u = (uPlane[k] & 255) - 128;
                int level = blurredV[k] & 255;
                int v = level - 128;
                if ((v * v) + (u * u) > 100) {
                    histogram[level]++;
                    count++;
                }
            }
            // Median blurred V of the saturated samples
            float median = 0.0f;
            // With 200 or fewer counted samples the median stays 0. Otherwise it is the first
            // level where the running count reaches half: with a count of 300 the loop stops once
            // 150 samples are covered.
            if (count > 200) {
                int cumulative = 0;
                for (int level = 0; level < 256; level++) {
                    cumulative += histogram[level];
                    if (cumulative * 2 >= count) {
                        median = (level - 128) * 1.1383928f;
                        break;
                    }
                }
            }
            if (!Float.isNaN(this.smoothedSkinV)) {
                // Keeps 15% of this frame and 85% of the previous average; the first frame takes
                // its median unchanged. A frame with too few samples still blends in 0.
                median = median * 0.15f + this.smoothedSkinV * 0.85f;
            }
            this.smoothedSkinV = median;
            // Ramp for the blurred V: it never starts below 14 and is 9 wide, so a median of 20
            // gives a ramp from 24 to 33.
            float low = Math.max(median + 4.0f, 14.0f);
            float high = 9.0f + low;
            for (int k = 0; k < size; k++) {
                int u = uPlane[k] & 255;
                int v = vPlane[k] & 255;
                int key = (u << 8) | v;
                float blurred = ((blurredV[k] & 255) - 128) * 1.1383928f;
                float weight = skinWeights[key];
                float t = MathUtils.clampFloat((blurred - low) / (high - low), 0.0f, 1.0f);
                // Smoothstep of the blurred V over that ramp, scaled by the sample's skin weight.
                float amount = (3.0f - t * 2.0f) * (t * t) * weight;
                float rest = 1.0f - amount;
                // Blends toward the target by amount and keeps only 4% of the sample's own offset
                // from neutral for the rest. With amount 0, U 228 comes out at about 132; with
                // amount 1 the sample takes the table target.
                float newU = skinTargetU[key] * amount + (u - 128) * rest * 1.1383928f * 0.04f;
                float newV = amount * skinTargetV[key] + rest * ((v - 128) * 1.1383928f) * 0.04f;
                // Converts back from the scaled space to a byte centred on 128, clamped to 0 to
                // 255.
                uPlane[k] = (byte) MathUtils.clampInt((int) ((newU / 1.1383928f) + 128.0f), 0, 255);
                vPlane[k] = (byte) MathUtils.clampInt((int) ((newV / 1.1383928f) + 128.0f), 0, 255);
            }
            ByteBuffer dataU2 = javaI420Buffer.getDataU();
            ByteBuffer dataV2 = javaI420Buffer.getDataV();
            for (int y = 0; y < chromaHeight; y++) {
                ((Buffer) dataU2).position(javaI420Buffer.getStrideU() * y);
                int offset = chromaWidth * y;
                dataU2.put(uPlane, offset, chromaWidth);
                ((Buffer) dataV2).position(javaI420Buffer.getStrideV() * y);
                dataV2.put(vPlane, offset, chromaWidth);
            }
            return;
        }
        float strength = toneCurve.colorMapStrength;
        // Reads luma from the output buffer, so the output Y plane must already be written, as
        // applyLuma does, before this path runs.
        if (strength > 0.0f) {
            byte[] uRow = new byte[chromaWidth];
            byte[] vRow = new byte[chromaWidth];
            int[] colorMapU = toneCurve.colorMapU;
            int[] colorMapV = toneCurve.colorMapV;
            int width = javaI420Buffer.getWidth();
            int height = javaI420Buffer.getHeight();
            ByteBuffer dataY = javaI420Buffer.getDataY();
            ByteBuffer dstU = javaI420Buffer.getDataU();
            ByteBuffer dstV = javaI420Buffer.getDataV();
            ByteBuffer srcU = i420Buffer.getDataU();
            ByteBuffer srcV = i420Buffer.getDataV();
            for (int y = 0; y < chromaHeight; y++) {
                ((Buffer) srcU).position(i420Buffer.getStrideU() * y);
                srcU.get(uRow, 0, chromaWidth);
                ((Buffer) srcV).position(i420Buffer.getStrideV() * y);
                srcV.get(vRow, 0, chromaWidth);
                // Chroma sample (x, y) uses the luma at (2x, 2y), clamped to the last row and
                // column when the size is odd.
                int lumaRow = y * 2;
                int lastRow = height - 1;
                if (lumaRow > lastRow) {
                    lumaRow = lastRow;
                }
                for (int x = 0; x < chromaWidth; x++) {
                    int rowOffset = javaI420Buffer.getStrideY() * lumaRow;
                    int lumaCol = x * 2;
                    int lastCol = width - 1;
                    if (lumaCol > lastCol) {
                        lumaCol = lastCol;
                    }
                    int luma = dataY.get(rowOffset + lumaCol) & 255;
                    int[] saturation = toneCurve.saturationTable;
                    // Source chroma first goes through saturationTable plus the U or V offset. The
                    // result is not clamped until after the blend.
                    int u = saturation[uRow[x] & 255] + toneCurve.uOffset;
                    int v = saturation[vRow[x] & 255] + toneCurve.vOffset;
                    // Moves from that value toward the luma-indexed table by strength: table 150,
                    // u 120 and strength 0.5 give 135.
                    uRow[x] = (byte) MathUtils.clampInt((int) ((colorMapU[luma] - u) * strength + u), 0, 255);
                    vRow[x] = (byte) MathUtils.clampInt((int) ((colorMapV[luma] - v) * strength + v), 0, 255);
                }
                ((Buffer) dstU).position(javaI420Buffer.getStrideU() * y);
                dstU.put(uRow, 0, chromaWidth);
                ((Buffer) dstV).position(javaI420Buffer.getStrideV() * y);
                dstV.put(vRow, 0, chromaWidth);
            }
            return;
        }
        ByteBuffer srcU = i420Buffer.getDataU();
        int strideU = i420Buffer.getStrideU();
        ByteBuffer dstU = javaI420Buffer.getDataU();
        // Fallback path: U uses uOffset and V uses vOffset as offsets added after the table
        // lookup.
        applyLookup(srcU, strideU, dstU, javaI420Buffer.getStrideU(), chromaWidth, chromaHeight, toneCurve.saturationTable, toneCurve.uOffset);
        ByteBuffer srcV = i420Buffer.getDataV();
        int strideV = i420Buffer.getStrideV();
        ByteBuffer dstV = javaI420Buffer.getDataV();
        applyLookup(srcV, strideV, dstV, javaI420Buffer.getStrideV(), chromaWidth, chromaHeight, toneCurve.saturationTable, toneCurve.vOffset);
    }

    /**
     * Separable box blur over a packed width by height plane: a horizontal pass, then a vertical
     * pass on its result. Running sums keep the cost independent of radius. Samples past an edge
     * repeat the edge value, and each output is the window sum divided by 2 * radius + 1,
     * truncated, so radius 2 averages 5 samples per pass. width and height must be at least 1.
     */
    public static byte[] boxBlur(int width, int height, int radius, byte[] src) {
        byte[] horizontal = new byte[width * height];
        byte[] result = new byte[width * height];
        int twoRadius = radius * 2;
        int diameter = twoRadius + 1;
        for (int y = 0; y < height; y++) {
            int rowStart = width * y;
            int start = -radius;
            int sum = 0;
            for (int k = start; k <= radius; k++) {
                sum += src[MathUtils.clampInt(k, 0, width - 1) + rowStart] & 255;
            }
            for (int x = 0; x < width; x++) {
                horizontal[rowStart + x] = (byte) (sum / diameter);
                // After writing x, the sum adds the sample entering the next window at x + radius
                // + 1 and drops the one leaving at x - radius.
                sum += (src[MathUtils.clampInt(x + radius + 1, 0, width - 1) + rowStart] & 255) - (src[MathUtils.clampInt(x - radius, 0, width - 1) + rowStart] & 255);
            }
        }
        for (int x = 0; x < width; x++) {
            int start = -radius;
            int sum = 0;
            for (int k = start; k <= radius; k++) {
                sum += horizontal[(MathUtils.clampInt(k, 0, height - 1) * width) + x] & 255;
            }
            for (int y = 0; y < height; y++) {
                result[(y * width) + x] = (byte) (sum / diameter);
                sum += (horizontal[(MathUtils.clampInt(y + radius + 1, 0, height - 1) * width) + x] & 255) - (horizontal[(MathUtils.clampInt(y - radius, 0, height - 1) * width) + x] & 255);
            }
        }
        return result;
    }

    /**
     * Maps each byte through table plus offset and clamps the result to 0 to 255, row by row with
     * separate input and output strides. A table value of 200 with offset 70 gives 255, and a sum
     * of -10 gives 0.
     */
    public static void applyLookup(ByteBuffer input, int inputStride, ByteBuffer dst, int dstStride, int width, int height, int[] table, int offset) {
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            ((Buffer) input).position(y * inputStride);
            input.get(row, 0, width);
            for (int x = 0; x < width; x++) {
                int value = 255;
                int shifted = table[row[x] & 255] + offset;
                if (shifted < 0) {
                    value = 0;
                } else if (shifted <= 255) {
                    value = shifted;
                }
                row[x] = (byte) value;
            }
            ((Buffer) dst).position(y * dstStride);
            dst.put(row, 0, width);
        }
    }

    /**
     * Does nothing for an inactive stage. Any Throwable from apply is caught and logged under the
     * ColorFx tag with the stage's class name, so one failing stage does not stop the frame.
     */
    public static void applySafely(CpuEffectStage stage, VideoFrame.I420Buffer i420Buffer, JavaI420Buffer javaI420Buffer, int rotateDegrees) {
        if (!stage.isActive()) {
            return;
        }
        try {
            stage.apply(i420Buffer, javaI420Buffer, rotateDegrees);
        } catch (Throwable th) {
            Log.w("ColorFx", "a\u015fama uygulanamad\u0131 (" + stage.getClass().getSimpleName() + "): " + th);
        }
    }

    public final void recordFrameTime(long startNanos, int width, int height) {
        // Elapsed time is truncated to whole milliseconds, so only 34 ms or more counts as slow.
        long elapsedMs = (System.nanoTime() - startNanos) / 1000000;
        if (elapsedMs > 33) {
            this.slowFrameCount++;
        }
        int count = this.frameCount + 1;
        this.frameCount = count;
        // Every 150th frame logs the frame size, the slow count and the last frame's time, then
        // starts a new window. frameCount itself keeps growing.
        if (count % 150 == 0) {
            Log.i("ColorFx",
                    width + "x" + height + ": son 150 karenin " + this.slowFrameCount + " tanesi 33 ms'den yava\u015f (son kare " + elapsedMs + " ms)");
            this.slowFrameCount = 0;
        }
    }
}
