/*
 * Applies face retouching to a planar YUV 4:2:0 video frame in place, using face landmarks from
 * the tracker to limit every change to a padded box around the face. apply reads the current
 * strengths, runs or reuses landmark detection, and paints the face oval and feature polygons into
 * a small 96x96 alpha bitmap that is blurred into soft masks. It then copies the box's luma and
 * chroma into scratch arrays and computes blend coefficients once per 4x4 luma block. Finally it
 * writes each row pair back into the output buffers. Scratch arrays and mask state are fields
 * reused across frames, so apply is not reentrant.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

public final class BeautyFilter implements CpuEffectStage {

    /**
     * Side of the square mask grid; every mask array holds MASK_SIDE*MASK_SIDE bytes, one per
     * cell.
     */
    private static final int MASK_SIDE = 96;
    private static final int MASK_PIXELS = MASK_SIDE * MASK_SIDE;

    /**
     * Written by configure and read by apply, so these fields are volatile; apply copies each
     * strength into a local once so a concurrent update cannot mix values within one frame.
     */
    public volatile boolean enabled;

    /**
     * Effect strengths, each clamped to 0..1 by readFloatParam.
     */
    public volatile float smooth;
    public volatile float bright;
    public volatile float tone;
    public volatile float eyes;
    public volatile float teeth;
    public volatile float sharp;

    /**
     * Supplies the model and the landmark detection that apply calls.
     */
    public final FaceLandmarkTracker tracker;

    public Bitmap spareBitmap;

    /**
     * One-byte-per-pixel drawing surface; every mask is painted here, then copied out and blurred
     * by readMask.
     */
    public final Bitmap maskBitmap;
    public final Canvas maskCanvas;
    public final ByteBuffer pixelBuffer;
    public final Path path;
    public final Paint fillPaint;
    public final Paint clearPaint;

    /**
     * Soft masks in mask-grid coordinates: face oval, face oval minus eyes, brows, lips and two
     * dots, eye interiors, and inner lips; blurTemp is the scratch row buffer for their blur.
     */
    public final byte[] faceMask;
    public final byte[] strokeMask;
    public final byte[] eyeMask;
    public final byte[] lipMask;
    public final byte[] blurTemp;

    /**
     * Per-frame scratch buffers sized to the face box; each grows only when a larger box needs it
     * and is never shrunk.
     */
    public byte[] lumaPlane;
    public byte[] chromaU;
    public byte[] chromaV;
    public byte[] blurredU;
    public byte[] blurredV;
    public byte[] blurTempChroma;
    public byte[] chromaLuma;
    public byte[] blurredLuma;
    public byte[] outRowY;
    public byte[] outRowU;
    public byte[] outRowV;
    public int[] columnIndexX;
    public int[] columnFracX;

    /**
     * Per-block blend coefficients for the current block row, one entry per 4-pixel-wide column
     * group (two chroma columns).
     */
    public float[] alphaRow;
    public float[] betaRow;
    public float[] addRow;
    public float[] chromaWeightRow;
    public float[] skinRow;
    public float[] maskWeightRow;
    public float[] lumaRow;
    public boolean[] columnHasFace;

    /**
     * Landmark positions in output pixel coordinates as x,y pairs, kept between frames so
     * detection can be skipped.
     */
    public float[] landmarks;
    public boolean landmarksValid;
    public int lastRotation;
    public int lastWidth;
    public int lastHeight;
    /**
     * Frame counter and the frame number at which detection must run again.
     */
    public int frameIndex;
    public int nextDetectFrame;

    /**
     * Accumulated timings per stage, averaged and reset every 150 frames.
     */
    public long maskNanos;
    public long blendNanos;
    public long writeNanos;
    public long totalNanos;
    public long faceTrackNanos;
    public int frameCount;

    public BeautyFilter(Context context, FaceLandmarkTracker tracker, FaceMaskRenderer maskRenderer) {
        this.tracker = tracker;
        this.landmarks = new float[0];
        // -1 matches no rotation, so the first frame never counts as having the same geometry.
        this.lastRotation = -1;
        this.spareIndices = new int[0];

        this.maskBitmap = Bitmap.createBitmap(MASK_SIDE, MASK_SIDE, Bitmap.Config.ALPHA_8);
        this.maskCanvas = new Canvas(maskBitmap);
        this.pixelBuffer = ByteBuffer.allocate(MASK_PIXELS);

        this.path = new Path();

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        fill.setStyle(Paint.Style.FILL);
        this.fillPaint = fill;

        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setColor(Color.WHITE);
        clear.setStyle(Paint.Style.FILL_AND_STROKE);
        // CLEAR mode makes drawing erase covered pixels to zero alpha, and FILL_AND_STROKE also
        // erases a band of the stroke width around each outline.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint = clear;

        this.faceMask = new byte[MASK_PIXELS];
        this.strokeMask = new byte[MASK_PIXELS];
        this.eyeMask = new byte[MASK_PIXELS];
        this.lipMask = new byte[MASK_PIXELS];
        this.blurTemp = new byte[MASK_PIXELS];

        this.lumaPlane = new byte[0];
        this.chromaU = new byte[0];
        this.chromaV = new byte[0];
        this.blurredU = new byte[0];
        this.blurredV = new byte[0];
        this.blurTempChroma = new byte[0];
        this.chromaLuma = new byte[0];
        this.blurredLuma = new byte[0];
        this.outRowY = new byte[0];
        this.outRowU = new byte[0];
        this.outRowV = new byte[0];
        this.columnIndexX = new int[0];
        this.columnFracX = new int[0];

        this.alphaRow = new float[0];
        this.betaRow = new float[0];
        this.addRow = new float[0];
        this.chromaWeightRow = new float[0];
        this.skinRow = new float[0];
        this.maskWeightRow = new float[0];
        this.lumaRow = new float[0];
        this.columnHasFace = new boolean[0];
    }

    @Override
    public final boolean isActive() {
        return enabled;
    }

    @Override
    public final void configure(Map params) {
        smooth = readFloatParam("smooth", params);
        bright = readFloatParam("bright", params);
        tone = readFloatParam("tone", params);
        eyes = readFloatParam("eyes", params);
        teeth = readFloatParam("teeth", params);
        sharp = readFloatParam("sharp", params);
        // The "on" entry is passed Boolean.TRUE as its default.
        enabled = BoolUtil.orDefault(params.get("on"), Boolean.TRUE);
    }

    @Override
    public final void apply(VideoFrame.I420Buffer frame, JavaI420Buffer output, int rotationDegrees) {
        float smoothV = this.smooth;
        float brightV = this.bright;
        float toneV = this.tone;
        float eyesV = this.eyes;
        float teethV = this.teeth;
        float sharpV = this.sharp;
        // When all strengths are near zero the output is left untouched and no detection runs.
        if (smoothV + brightV + toneV + eyesV + teethV + sharpV < 0.01f) return;

        long startNanos = System.nanoTime();

        tracker.loadModel();
        if (tracker.landmarker == null) return;

        int outMaxX = output.getWidth();
        int outMaxY = output.getHeight();

        // For 90 and 270 degrees the detector sees the frame with width and height swapped, e.g. a
        // 640x480 output becomes a 480x640 analysis frame.
        boolean swap = (rotationDegrees % 180 != 0);
        int analysisWidth = swap ? outMaxY : outMaxX;
        int analysisHeight = swap ? outMaxX : outMaxY;

        boolean sameGeometry = landmarksValid && lastRotation == rotationDegrees &&
                lastWidth == outMaxX && lastHeight == outMaxY;
        int currentFrame = ++frameIndex;
        // Detection runs on a change of size or rotation, when the last result was invalid, or
        // when the scheduled frame arrives; otherwise cached landmarks are reused.
        boolean shouldDetect = !sameGeometry || currentFrame >= nextDetectFrame;

        if (shouldDetect) {
            long detectStartNanos = System.nanoTime();
            float[] detected = tracker.trackFace(new FrameLandmarkTask(this, frame, rotationDegrees, analysisWidth, analysisHeight, 0));
            long detectNanos = System.nanoTime() - detectStartNanos;
            faceTrackNanos += detectNanos;
            // Run detection again after 2..6 frames, depending on how long this detection took
            int skip = MathUtils.clampInt((int) (detectNanos / 25000000L), 2, 6);
            nextDetectFrame = frameIndex + skip;

            // Fewer than 468 points means no usable face; the frame passes through unchanged and
            // the next frame, whose geometry no longer counts as the same, detects again.
            if (detected == null || detected.length < 468 * 2) {
                landmarksValid = false;
                return;
            }
            // The landmark array grows to fit and is never shrunk.
            if (landmarks.length < detected.length) landmarks = new float[detected.length];
            int pointCount = detected.length / 2;
            // Detected points are normalized to the analysis frame; each is scaled to analysis
            // pixels and rotated back into output coordinates. With rotation 90 and output height
            // 480, u=0 maps to y=479.
            for (int p = 0; p < pointCount; p++) {
                float u = detected[p * 2] * analysisWidth;
                float v = detected[p * 2 + 1] * analysisHeight;
                float mx, my;
                switch (rotationDegrees) {
                    case 90:  mx = v;              my = outMaxY - 1 - u;        break;
                    case 180: mx = outMaxX - 1 - u; my = outMaxY - 1 - v;       break;
                    case 270: mx = outMaxX - 1 - v; my = u;                     break;
                    default:  mx = u;              my = v;                      break;
                }
                landmarks[p * 2] = mx;
                landmarks[p * 2 + 1] = my;
            }
            landmarksValid = true;
            lastRotation = rotationDegrees;
            lastWidth = outMaxX;
            lastHeight = outMaxY;
        }
        if (!landmarksValid) return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int index : faceOvalIndices) {
            float x = landmarks[index * 2], y = landmarks[index * 2 + 1];
            if (x < minX) minX = x; if (x > maxX) maxX = x;
            if (y < minY) minY = y; if (y > maxY) maxY = y;
        }
        float pad = (maxX - minX) * 0.07f;
        float padY = (maxY - minY) * 0.07f;
        // The box is the face oval's bounds padded by 7% per side. Left and top are rounded down
        // to even so they fall on chroma sample boundaries; an oval spanning x 201..401 gives pad
        // 14, left 186, right 415.
        int left = (int) Math.max(0, minX - pad) & ~1;
        int top = (int) Math.max(0, minY - padY) & ~1;
        int right = (int) Math.min(outMaxX, maxX + pad);
        int bottom = (int) Math.min(outMaxY, maxY + padY);
        int boxWidth = right - left;
        int boxHeight = bottom - top;
        // Boxes under 48 pixels on a side are skipped.
        if (boxWidth < 48 || boxHeight < 48) return;

        // Distance between landmarks 234 and 454, used as the scale for stroke widths, paddings
        // and the blur radius.
        float faceWidth = (float) Math.hypot(landmarks[234 * 2] - landmarks[454 * 2], landmarks[234 * 2 + 1] - landmarks[454 * 2 + 1]);

        // Box pixels per mask cell; dividing box coordinates by these maps them onto the 96x96
        // grid.
        float scaleX = boxWidth / (float) MASK_SIDE;
        float scaleY = boxHeight / (float) MASK_SIDE;

        long maskStartNanos = System.nanoTime();

        maskBitmap.eraseColor(0);
        // The oval stays in the bitmap after readMask, so the erasing below works on top of it.
        drawContour(maskCanvas, faceOvalIndices, fillPaint, left, top, scaleX, scaleY);
        readMask(faceMask);

        if (smoothV > 0f) {
            // A stroke of 3% of faceWidth converted to mask cells by the average scale, so erased
            // features get a margin around them.
            clearPaint.setStrokeWidth(faceWidth * 0.03f / ((scaleX + scaleY) * 0.5f));
            drawContour(maskCanvas, leftEyeIndices, clearPaint, left, top, scaleX, scaleY);
            drawContour(maskCanvas, rightEyeIndices, clearPaint, left, top, scaleX, scaleY);
            drawContour(maskCanvas, leftEyebrowIndices, clearPaint, left, top, scaleX, scaleY);
            drawContour(maskCanvas, rightEyebrowIndices, clearPaint, left, top, scaleX, scaleY);
            drawContour(maskCanvas, outerLipIndices, clearPaint, left, top, scaleX, scaleY);
            drawDot(maskCanvas, 64, faceWidth * 0.04f, clearPaint, left, top, scaleX, scaleY);
            drawDot(maskCanvas, 294, faceWidth * 0.04f, clearPaint, left, top, scaleX, scaleY);
            // strokeMask is the oval with eyes, brows, lips and points 64 and 294 erased, which
            // keeps smoothing off those features.
            readMask(strokeMask);
        }

        boolean hasEyes = eyesV > 0f;
        int eyeMinX = 0, eyeMinY = 0, eyeMaxX = -1, eyeMaxY = -1;
        if (hasEyes) {
            maskBitmap.eraseColor(0);
            drawContour(maskCanvas, leftEyeIndices, fillPaint, left, top, scaleX, scaleY);
            drawContour(maskCanvas, rightEyeIndices, fillPaint, left, top, scaleX, scaleY);
            readMask(eyeMask);
            // Eye bounds in box pixels padded by 4% of faceWidth; later blocks outside them skip
            // sampling the eye mask.
            int[] box = faceBounds(leftEyeIndices, rightEyeIndices, left, top, boxWidth, boxHeight, faceWidth * 0.04f);
            eyeMinX = box[0]; eyeMinY = box[1]; eyeMaxX = box[2]; eyeMaxY = box[3];
        }

        boolean hasTeeth = teethV > 0f;
        // Maximum -1 below minimum 0 makes the bounds test fail whenever the effect is off.
        int teethMinX = 0, teethMinY = 0, teethMaxX = -1, teethMaxY = -1;
        if (hasTeeth) {
            maskBitmap.eraseColor(0);
            drawContour(maskCanvas, innerLipIndices, fillPaint, left, top, scaleX, scaleY);
            readMask(lipMask);
            // The same list is passed twice because faceBounds takes the union of two lists.
            int[] box = faceBounds(innerLipIndices, innerLipIndices, left, top, boxWidth, boxHeight, faceWidth * 0.03f);
            teethMinX = box[0]; teethMinY = box[1]; teethMaxX = box[2]; teethMaxY = box[3];
        }

        long blendStartNanos = System.nanoTime();

        int yaLength = boxWidth * boxHeight;
        if (lumaPlane.length < yaLength) lumaPlane = new byte[yaLength];
        if (columnIndexX.length < boxWidth) {
            columnIndexX = new int[boxWidth];
            columnFracX = new int[boxWidth];
        }
        if (outRowY.length < boxWidth * 2) outRowY = new byte[boxWidth * 2];
        // Chroma dimensions round up, so an odd box width or height still covers its last luma
        // column or row.
        int chromaWidth = (boxWidth + 1) / 2;
        int chromaHeight = (boxHeight + 1) / 2;
        int chromaLength = chromaWidth * chromaHeight;
        if (chromaU.length < chromaLength) {
            chromaU = new byte[chromaLength]; chromaV = new byte[chromaLength];
            blurredU = new byte[chromaLength]; blurredV = new byte[chromaLength];
            blurTempChroma = new byte[chromaLength];
            chromaLuma = new byte[chromaLength]; blurredLuma = new byte[chromaLength];
        }
        if (outRowU.length < chromaWidth) {
            outRowU = new byte[chromaWidth]; outRowV = new byte[chromaWidth];
        }

        // Map every box column onto the 96x96 mask grid (integer cell + 8-bit fraction)
        for (int x = 0; x < boxWidth; x++) {
            // Sample position at the centre of pixel x in mask cells, capped below 95 so that
            // ix0+1 stays inside the 96-wide row. With scaleX 2 and x=5: 5.5/2-0.5 = 2.25, cell 2,
            // fraction 64.
            float sx = MathUtils.clampFloat(((x + 0.5f) / scaleX) - 0.5f, 0f, 94.999f);
            int ix0 = (int) sx;
            columnIndexX[x] = ix0;
            columnFracX[x] = (int) ((sx - ix0) * 256f);
        }

        // The box is read from and written back to output; the input frame is only used for
        // landmark detection.
        ByteBuffer yBuffer = output.getDataY();
        ByteBuffer uBuffer = output.getDataU();
        ByteBuffer vBuffer = output.getDataV();
        for (int y = 0; y < boxHeight; y++) {
            ((Buffer) yBuffer).position((top + y) * output.getStrideY() + left);
            yBuffer.get(lumaPlane, y * boxWidth, boxWidth);
        }
        for (int cy = 0; cy < chromaHeight; cy++) {
            ((Buffer) uBuffer).position((top / 2 + cy) * output.getStrideU() + left / 2);
            uBuffer.get(chromaU, cy * chromaWidth, chromaWidth);
            ((Buffer) vBuffer).position((top / 2 + cy) * output.getStrideV() + left / 2);
            vBuffer.get(chromaV, cy * chromaWidth, chromaWidth);
        }

        boolean needBlurredLuma = smoothV > 0f || sharpV > 0f;
            for (int cy = 0; cy < chromaHeight; cy++) {
                // Builds a chroma-resolution luma image by averaging each 2x2 block with rounding
                // (+2 then >>2); at an odd edge the last row or column is reused.
                int y0 = Math.min(boxHeight - 1, cy * 2);
                int y1 = Math.min(boxHeight - 1, cy * 2 + 1);
                int row0 = y0 * boxWidth, row1 = y1 * boxWidth, cRow = cy * chromaWidth;
                for (int cx2 = 0; cx2 < chromaWidth; cx2++) {
                    int x0 = Math.min(boxWidth - 1, cx2 * 2);
                    int x1 = Math.min(boxWidth - 1, cx2 * 2 + 1);
                    chromaLuma[cRow + cx2] = (byte) (((lumaPlane[row0 + x0] & 0xFF) + (lumaPlane[row0 + x1] & 0xFF) + (lumaPlane[row1 + x0] & 0xFF) + (lumaPlane[row1 + x1] & 0xFF) + 2) >> 2);
                }
            }
        if (needBlurredLuma) {
            // The blur radius scales with face size, e.g. faceWidth 300 gives 2, clamped to 1..4
            // chroma pixels.
            int maskRadius = MathUtils.clampInt((int) (faceWidth / 110f), 1, 4);
            boxBlur(chromaLuma, blurredLuma, blurTempChroma, chromaWidth, chromaHeight, maskRadius);
        }

        if (smoothV > 0f) {
            boxBlur(chromaU, blurredU, blurTempChroma, chromaWidth, chromaHeight, 1);
            boxBlur(chromaV, blurredV, blurTempChroma, chromaWidth, chromaHeight, 1);
        }

        long writeStartNanos = System.nanoTime();

        // Luma smoothing, sharpening and chroma smoothing use scaled-down copies of the strengths.
        float smoothL = smoothV * 0.85f;
        float sharpL = sharpV * 0.7f;
        float smoothC = smoothV * 0.6f;

        int maskColumnCount = (chromaWidth + 1) / 2;
        if (alphaRow.length < maskColumnCount) {
            alphaRow = new float[maskColumnCount];
            betaRow = new float[maskColumnCount];
            addRow = new float[maskColumnCount];
            chromaWeightRow = new float[maskColumnCount];
            skinRow = new float[maskColumnCount];
            maskWeightRow = new float[maskColumnCount];
            lumaRow = new float[maskColumnCount];
            columnHasFace = new boolean[maskColumnCount];
        }

        for (int cy = 0; cy < chromaHeight; cy++) {
            int y0 = Math.min(boxHeight - 1, cy * 2);
            int y1 = Math.min(boxHeight - 1, cy * 2 + 1);
            // Blend coefficients are computed once per 4x4 luma block
            if ((cy & 1) == 0) {
                // Sets the mask row fields that sampleMask reads; they must be set before any
                // sampleMask call for this block row.
                int faceColumnY = Math.min(boxHeight - 1, (cy >> 1) * 4 + 2);
                float mfy = MathUtils.clampFloat(((faceColumnY + 0.5f) / scaleY) - 0.5f, 0f, 94.999f);
                int iy0 = (int) mfy;
                rowOffset0 = iy0 * MASK_SIDE;
                rowOffset1 = (iy0 + 1) * MASK_SIDE;
                rowFrac = (int) ((mfy - iy0) * 256f);

                for (int hx = 0; hx < maskColumnCount; hx++) {
                    int faceColumnX = Math.min(boxWidth - 1, hx * 4 + 2);
                    int faceWeight = sampleMask(faceMask, faceColumnX);
                    columnHasFace[hx] = faceWeight != 0;
                    // Blocks outside the soft face mask keep their coefficients unset and are
                    // later copied through unchanged.
                    if (faceWeight == 0) continue;

                    float face01 = faceWeight / 255f;
                    int hlx = Math.min(chromaWidth - 1, hx * 2 + 1);
                    int hly = Math.min(chromaHeight - 1, cy + 1);
                    int i00 = cy * chromaWidth + hx * 2;
                    int i01 = hly * chromaWidth + hx * 2;
                    // Local luma is the mean of the block's four chroma-grid luma samples;
                    // hlx-hx*2 is 0 at the right edge, so the last column repeats there.
                    float localLuma = 0.25f * ((chromaLuma[i00] & 0xFF) + (chromaLuma[i00 + (hlx - hx * 2)] & 0xFF) + (chromaLuma[i01] & 0xFF) + (chromaLuma[i01 + (hlx - hx * 2)] & 0xFF));
                    float blurLuma = needBlurredLuma ? 0.25f * ((blurredLuma[i00] & 0xFF) + (blurredLuma[i00 + (hlx - hx * 2)] & 0xFF) + (blurredLuma[i01] & 0xFF) + (blurredLuma[i01 + (hlx - hx * 2)] & 0xFF)) : localLuma;
                    float stroke01 = smoothV > 0f ? sampleMask(strokeMask, faceColumnX) / 255f : 0f;

                    float alpha = 1f, beta = 0f, additive = 0f;
                    // The difference between local and blurred luma measures detail: low values
                    // are flat skin, high values are edges.
                    float edge = Math.abs(localLuma - blurLuma);
                    // Smoothing blends toward the blurred luma, fading out at edge 30. With edge
                    // 6, smooth 1 and stroke 1, the weight is 0.8*0.85 = 0.68.
                    if (smoothV > 0f && edge < 30f) {
                        float weight = (1f - edge / 30f) * (smoothL * stroke01);
                        alpha = 1f - weight;
                        beta += weight;
                    }
                    if (sharpV > 0f && edge > 3f) {
                        // Sharpening adds strength*(Y - blurred), which is unsharp masking;
                        // strength is capped at 1 via 24/edge and reduced where smoothing applies.
                        float strength = Math.min(1f, 24f / edge) * ((1f - stroke01 * 0.6f * smoothV) * (sharpL * face01));
                        alpha += strength;
                        beta -= strength;
                    }
                    if (brightV > 0f) {
                        // Brightening scales alpha and beta by 1-b and adds 255*b, which blends
                        // toward white; with bright 1, face 1 and luma 120, b is 0.16 and Y=100
                        // becomes 84+40.8 = 124.8.
                        float brightMask = 0.16f * brightV * face01 * smoothstep((localLuma - 30f) / 90f);
                        alpha *= 1f - brightMask;
                        beta *= 1f - brightMask;
                        additive = 255f * brightMask;
                    }
                    float lipWeight = 0f;
                    if (hasTeeth && faceColumnX >= teethMinX && faceColumnX <= teethMaxX && faceColumnY >= teethMinY && faceColumnY <= teethMaxY) {
                        lipWeight = sampleMask(lipMask, faceColumnX) / 255f;
                        // Passing 128 as chroma leaves only the luma term of skinWeight, so teeth
                        // brighten only where local luma is above about 95.
                        if (lipWeight > 0f) additive += teethV * lipWeight * 22f * skinWeight(localLuma, 128);
                    }
                    if (hasEyes && faceColumnX >= eyeMinX && faceColumnX <= eyeMaxX && faceColumnY >= eyeMinY && faceColumnY <= eyeMaxY) {
                        float eyeWeight = sampleMask(eyeMask, faceColumnX) / 255f;
                        // Eye brightening fades in between local luma 80 and 170.
                        if (eyeWeight > 0f) additive += eyeWeight * eyesV * 24f * smoothstep((localLuma - 80f) / 90f);
                    }
                    alphaRow[hx] = alpha;
                    betaRow[hx] = beta;
                    addRow[hx] = additive;
                    // The per-block weights are saved so the chroma pass below can reuse them.
                    chromaWeightRow[hx] = stroke01;
                    skinRow[hx] = face01;
                    maskWeightRow[hx] = lipWeight;
                    lumaRow[hx] = localLuma;
                }
            }

            int row0Base = y0 * boxWidth, row1Base = y1 * boxWidth;
            // Copies both source luma rows first, so columns without face already hold their
            // original values.
            System.arraycopy(lumaPlane, row0Base, outRowY, 0, boxWidth);
            System.arraycopy(lumaPlane, row1Base, outRowY, boxWidth, boxWidth);
            int cRow = cy * chromaWidth;
            for (int cx2 = 0; cx2 < chromaWidth; cx2++) {
                int hx = cx2 >> 1;
                int cIdx = cRow + cx2;
                int originalU = chromaU[cIdx] & 0xFF, originalV = chromaV[cIdx] & 0xFF;
                if (!columnHasFace[hx]) {
                    outRowU[cx2] = (byte) originalU;
                    outRowV[cx2] = (byte) originalV;
                    continue;
                }
                int faceColumnX0 = Math.min(boxWidth - 1, cx2 * 2);
                int faceColumnX1 = Math.min(boxWidth - 1, cx2 * 2 + 1);
                float alpha = alphaRow[hx], beta = betaRow[hx];
                // The blurred term uses per-sample values while alpha and beta are per block; if
                // no blurred luma exists, beta is always 0, so dropping the term changes nothing.
                float blurTerm = (needBlurredLuma ? blurredLuma[cIdx] & 0xFF : 0) * beta;
                float additive = addRow[hx];
                float y0v = (lumaPlane[row0Base + faceColumnX0] & 0xFF) * alpha + blurTerm + additive;
                // Results are clamped to 0..255 and truncated toward zero.
                outRowY[faceColumnX0] = (byte) (y0v < 0 ? 0 : y0v > 255 ? 255 : (int) y0v);
                if (faceColumnX1 != faceColumnX0) {
                    float y1v = (lumaPlane[row0Base + faceColumnX1] & 0xFF) * alpha + blurTerm + additive;
                    outRowY[faceColumnX1] = (byte) (y1v < 0 ? 0 : y1v > 255 ? 255 : (int) y1v);
                }
                // y1 equals y0 on the last row of an odd-height box; that row is written once.
                if (y1 != y0) {
                    float y2 = (lumaPlane[row1Base + faceColumnX0] & 0xFF) * alpha + blurTerm + additive;
                    outRowY[boxWidth + faceColumnX0] = (byte) (y2 < 0 ? 0 : y2 > 255 ? 255 : (int) y2);
                    if (faceColumnX1 != faceColumnX0) {
                        float y3 = (lumaPlane[row1Base + faceColumnX1] & 0xFF) * alpha + blurTerm + additive;
                        outRowY[boxWidth + faceColumnX1] = (byte) (y3 < 0 ? 0 : y3 > 255 ? 255 : (int) y3);
                    }
                }

                float chromaU2 = originalU, chromaV2 = originalV;
                if (smoothV > 0f) {
                    float w = chromaWeightRow[hx] * smoothC;
                    // Chroma smoothing blends each sample toward its 3x3-blurred value, weighted
                    // by the stroke mask.
                    chromaU2 += w * ((blurredU[cIdx] & 0xFF) - originalU);
                    chromaV2 += w * ((blurredV[cIdx] & 0xFF) - originalV);
                }
                if (toneV > 0f) {
                    float skinFactor = skinRow[hx];
                    // Tone shifts V more than U in proportion to the face mask; at full tone and
                    // face, V rises by 5.5 and U by 1.
                    chromaV2 += 5.5f * toneV * skinFactor;
                    chromaU2 += toneV * 1.0f * skinFactor;
                }
                float lipWeight2 = maskWeightRow[hx];
                if (lipWeight2 > 0f) {
                    // Teeth chroma is pulled toward neutral 128; skinWeight drops the pull to zero
                    // once the original V reaches 156.
                    float s2 = lipWeight2 * teethV * skinWeight(lumaRow[hx], originalV);
                    chromaU2 += (128f - chromaU2) * s2 * 0.7f;
                    chromaV2 += (128f - chromaV2) * s2 * 0.6f;
                }
                outRowU[cx2] = (byte) (chromaU2 < 0 ? 0 : chromaU2 > 255 ? 255 : (int) chromaU2);
                outRowV[cx2] = (byte) (chromaV2 < 0 ? 0 : chromaV2 > 255 ? 255 : (int) chromaV2);
            }

            ((Buffer) yBuffer).position((top + y0) * output.getStrideY() + left);
            // Each chroma row writes back two luma rows, one U row and one V row at the box
            // position.
            yBuffer.put(outRowY, 0, boxWidth);
            if (y1 != y0) {
                ((Buffer) yBuffer).position((top + y1) * output.getStrideY() + left);
                yBuffer.put(outRowY, boxWidth, boxWidth);
            }
            ((Buffer) uBuffer).position((top / 2 + cy) * output.getStrideU() + left / 2);
            uBuffer.put(outRowU, 0, chromaWidth);
            ((Buffer) vBuffer).position((top / 2 + cy) * output.getStrideV() + left / 2);
            vBuffer.put(outRowV, 0, chromaWidth);
        }

        long doneNanos = System.nanoTime();
        maskNanos += blendStartNanos - maskStartNanos;
        blendNanos += writeStartNanos - blendStartNanos;
        writeNanos += doneNanos - writeStartNanos;
        totalNanos += doneNanos - startNanos;
        // Every 150 frames logs the average total time, face-tracking time, box size and the mask,
        // blend and write stage times in microseconds, then resets all accumulators.
        if (++frameCount >= 150) {
            long avg = totalNanos / frameCount / 1000;
            long track = faceTrackNanos / frameCount / 1000;
            Log.i("BeautyStage", "g\u00fczelle\u015ftirme kare ba\u015f\u0131na ort. " + avg + " us, bunun y\u00fcz takibi " + track + " us (kutu " + boxWidth + "x" + boxHeight + ") maske " + (maskNanos / frameCount / 1000) + " oku+bulan\u0131k " + (blendNanos / frameCount / 1000) + " blok " + (writeNanos / frameCount / 1000));
            maskNanos = blendNanos = writeNanos = totalNanos = faceTrackNanos = 0;
            frameCount = 0;
        }
    }

    /**
     * Looks up key in params and clamps it to 0..1; a missing or non-Number entry gives 0.
     */
    public static final float readFloatParam(String key, Map params) {
        Object object = params.get(key);
        Number number = object instanceof Number ? (Number) object : null;
        return MathUtils.clampFloat((number != null ? number.floatValue() : 0f), 0f, 1f);
    }

    /**
     * Fills or strokes the closed polygon through the listed landmarks after converting them from
     * output pixels to mask-grid coordinates with the box origin and scale.
     */
    public final void drawContour(Canvas canvas, int[] indices, Paint paint, int left, int top, float scaleX, float scaleY) {
        Path path = this.path;
        path.reset();
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            float x = (landmarks[index * 2] - left) / scaleX;
            float y = (landmarks[index * 2 + 1] - top) / scaleY;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * The radius is given in output pixels and converted to mask cells with the average of the two
     * scales.
     */
    public final void drawDot(Canvas canvas, int index, float faceWidth, Paint paint, int left, int top, float scaleX, float scaleY) {
        float x = (landmarks[index * 2] - left) / scaleX;
        float y = (landmarks[index * 2 + 1] - top) / scaleY;
        canvas.drawCircle(x, y, faceWidth / ((scaleX + scaleY) * 0.5f), paint);
    }

    /**
     * Copies the bitmap's bytes into mask and softens them with two radius-2 box blurs; the
     * rewinds reset the buffer before the copy and again before the read.
     */
    public final void readMask(byte[] mask) {
        ByteBuffer buffer = pixelBuffer;
        ((Buffer) buffer).rewind();
        maskBitmap.copyPixelsToBuffer(buffer);
        ((Buffer) buffer).rewind();
        buffer.get(mask, 0, MASK_PIXELS);
        boxBlur(mask, mask, blurTemp, MASK_SIDE, MASK_SIDE, 2);
        boxBlur(mask, mask, blurTemp, MASK_SIDE, MASK_SIDE, 2);
    }

    /**
     * Mask row offsets and 8-bit row fraction set by apply for the current block row and read by
     * sampleMask.
     */
    public int rowOffset0, rowOffset1, rowFrac;

    // Bilinear sample of a 96x96 mask at the current mask row and the given box column
    public final int sampleMask(byte[] mask, int x) {
        int ix0 = columnIndexX[x];
        int fx = columnFracX[x];
        int top = (mask[rowOffset0 + ix0] & 0xFF) * (256 - fx) + (mask[rowOffset0 + ix0 + 1] & 0xFF) * fx;
        int bottom = (mask[rowOffset1 + ix0] & 0xFF) * (256 - fx) + (mask[rowOffset1 + ix0 + 1] & 0xFF) * fx;
        // The 8-bit fractions multiply to a scale of 65536, so >>16 returns 0..255; fractions 128
        // and 128 over cells 0, 255, 0, 255 give about 127.
        return (bottom * rowFrac + top * (256 - rowFrac)) >> 16;
    }

    public int[] spareIndices;

    /**
     * Returns the union bounding box of both landmark lists in box coordinates as {minX, minY,
     * maxX, maxY}, grown by the last argument on every side and clamped to 0..width-1 and
     * 0..height-1.
     */
    public final int[] faceBounds(int[] regions1, int[] regions2, int left, int top, int width, int height, float faceWidth) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int[] regions : new int[][]{regions1, regions2}) {
            for (int index : regions) {
                float x = landmarks[index * 2];
                float y = landmarks[index * 2 + 1];
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
            }
        }
        return new int[]{
                MathUtils.clampInt((int) (minX - faceWidth - left), 0, width - 1),
                MathUtils.clampInt((int) (minY - faceWidth - top), 0, height - 1),
                MathUtils.clampInt((int) (maxX + faceWidth - left), 0, width - 1),
                MathUtils.clampInt((int) (maxY + faceWidth - top), 0, height - 1),
        };
    }

    // Separable box blur with clamped edges: rows into tmp, then columns into dst
    public static void boxBlur(byte[] src, byte[] dst, byte[] tmp, int width, int height, int radius) {
        // Window width; sums are divided by it and truncated, so a 255 row stays 255 and an
        // isolated 255 becomes 255/d.
        int d = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width, sum = 0;
            for (int k = -radius; k <= radius; k++) {
                // Edge pixels repeat: indices before 0 clamp to 0 and those past the end clamp to
                // the last pixel.
                int xi = k < 0 ? 0 : (k > width - 1 ? width - 1 : k);
                sum += src[row + xi] & 0xFF;
            }
            for (int x = 0; x < width; x++) {
                tmp[row + x] = (byte) (sum / d);
                // Slides the window by adding the pixel entering on the right and removing the one
                // leaving on the left, so cost per pixel does not depend on radius.
                int a = Math.min(width - 1, x + radius + 1), b = Math.max(0, x - radius);
                sum += (src[row + a] & 0xFF) - (src[row + b] & 0xFF);
            }
        }
        // The column pass reads only tmp, which is why src and dst may be the same array, as in
        // readMask; tmp must hold width*height bytes.
        for (int x = 0; x < width; x++) {
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                int yi = k < 0 ? 0 : (k > height - 1 ? height - 1 : k);
                sum += tmp[yi * width + x] & 0xFF;
            }
            for (int y = 0; y < height; y++) {
                dst[y * width + x] = (byte) (sum / d);
                int a = Math.min(height - 1, y + radius + 1), b = Math.max(0, y - radius);
                sum += (tmp[a * width + x] & 0xFF) - (tmp[b * width + x] & 0xFF);
            }
        }
    }

    /**
     * Clamps t to 0..1 and applies 3t^2-2t^3, giving 0 at 0, 0.5 at 0.5 and 1 at 1 with flat ends.
     */
    public static float smoothstep(float t) {
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        return t * t * (3 - 2 * t);
    }


    /**
     * Rises from 0 to 1 as luma goes 95..145 and falls from 1 to 0 as chromaV goes 138..156.
     */
    public static float skinWeight(float luma, int chromaV) {
        return smoothstep((luma - 95f) / 50f) * (1f - smoothstep((chromaV - 138f) / 18f));
    }

    /**
     * Landmark indices listed in drawing order around each closed outline; drawContour joins them
     * in this order.
     */
    public static final int[] faceOvalIndices = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365, 379, 378, 400, 377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};
    public static final int[] leftEyeIndices = {33, 7, 163, 144, 145, 153, 154, 155, 133, 173, 157, 158, 159, 160, 161, 246};
    public static final int[] rightEyeIndices = {362, 382, 381, 380, 374, 373, 390, 249, 263, 466, 388, 387, 386, 385, 384, 398};
    public static final int[] leftEyebrowIndices = {70, 63, 105, 66, 107, 55, 65, 52, 53, 46};
    public static final int[] rightEyebrowIndices = {300, 293, 334, 296, 336, 285, 295, 282, 283, 276};
    public static final int[] outerLipIndices = {61, 185, 40, 39, 37, 0, 267, 269, 270, 409, 291, 375, 321, 405, 314, 17, 84, 181, 91, 146};
    public static final int[] innerLipIndices = {78, 191, 80, 81, 82, 13, 312, 311, 310, 415, 308, 324, 318, 402, 317, 14, 87, 178, 88, 95};
}
