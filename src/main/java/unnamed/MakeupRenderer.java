/*
 * Draws face makeup into WebRTC I420 video frames in place. apply reads one settings
 * snapshot and asks the tracker for face landmarks in an upright frame. It then derives head roll
 * and face size and runs each enabled effect in a fixed order. Every effect works the same way:
 * build shapes in upright-frame pixels, rasterize them into one reusable ALPHA_8 coverage bitmap
 * (often at reduced size), copy its bytes into maskBuffer, record the mask box in the mask and
 * bitmap fields, then call blendYuv. blendYuv maps that box through the frame rotation and mixes a
 * color into the Y, U and V planes. The bitmap, buffer, paths, Paint and mask fields are all
 * shared scratch state, so each effect must finish its blend before the next rebuilds them, and
 * calls must not overlap across threads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

/**
 * Yüz dudak/göz makyajlarını, yüzün yönüne göre hizalanmış şekillerle uygular.
 */
public final class MakeupRenderer implements CpuEffectStage {

    /**
     * Twenty-point closed loops, drawn in this order. drawLips adds both as contours under
     * EVEN_ODD, so the second loop cuts a hole in the first. The glitter loop picks positions 0 to
     * 18 of LIP_OUTER, so reordering the array moves those dots.
     */
    public static final int[] LIP_OUTER = {61, 185, 40, 39, 37, 0, 267, 269, 270, 409, 291, 375, 321, 405, 314, 17,
            84, 181, 91, 146};
    public static final int[] LIP_INNER = {78, 191, 80, 81, 82, 13, 312, 311, 310, 415, 308, 324, 318, 402, 317, 14,
            87, 178, 88, 95};
    /**
     * Each eye array holds exactly nine points, and each upper/lower pair shares its first and
     * last index, so the two lids meet at the corners. updateEyeGeometry, fillEyeOutline and the
     * lash, liner and sparkle loops hard-code nine points and eight segments. fillMaskPath skips
     * the shared corner entries of the lower array.
     */
    public static final int[] LEFT_EYE_UPPER = {33, 246, 161, 160, 159, 158, 157, 173, 133};
    public static final int[] LEFT_EYE_LOWER = {33, 7, 163, 144, 145, 153, 154, 155, 133};
    public static final int[] RIGHT_EYE_UPPER = {263, 466, 388, 387, 386, 385, 384, 398, 362};
    public static final int[] RIGHT_EYE_LOWER = {263, 249, 390, 373, 374, 380, 381, 382, 362};
    /**
     * Five points per brow edge; fillBrowPath walks the upper row forward and the lower row
     * backward to close one polygon per brow.
     */
    public static final int[] LEFT_BROW_UPPER = {70, 63, 105, 66, 107};
    public static final int[] LEFT_BROW_LOWER = {46, 53, 52, 65, 55};
    public static final int[] RIGHT_BROW_UPPER = {300, 293, 334, 296, 336};
    public static final int[] RIGHT_BROW_LOWER = {276, 283, 282, 295, 285};
    /**
     * Open polylines for the contour strokes; appendPolyline adds them unclosed, shifted by a
     * face-aligned offset.
     */
    public static final int[] LEFT_CHEEK = {132, 58, 172, 136, 150, 149, 176, 148};
    public static final int[] RIGHT_CHEEK = {361, 288, 397, 365, 379, 378, 400, 377};
    public static final int[] FOREHEAD = {54, 103, 67, 109, 10, 338, 297, 332, 284};

    /**
     * Nested shadow fills, drawn from the largest outline scale to the smallest. With source-over,
     * a pixel inside all three gets combined coverage of about 1 − (1 − 110/255)(1 − 100/255)(1 −
     * 90/255) ≈ 0.78. The mask is therefore densest next to the lid and fades outward in steps.
     */
    public static final Pair[] GLOW_STOPS = new Pair[]{
            new Pair(1.00f, 110),
            new Pair(0.72f, 100),
            new Pair(0.45f, 90),
    };

    /**
     * Supplies model loading, the landmarker handle and per-frame landmark results; apply
     * returns early until loadModel leaves a non-null landmarker.
     */
    public final FaceLandmarkTracker tracker;


    /**
     * Written by configure and read on the video path. settings is replaced as a whole
     * object, and apply copies it into a local once, so a frame never mixes two settings
     * versions.
     */
    public volatile boolean enabled;
    public volatile MakeupSettings settings;


    /**
     * The single Paint behind solidPaint, fillPaint, strokePaint and the direct uses. Each of
     * those resets it, so a returned Paint stays valid only until the next such call.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch paths reused across effects regardless of their names. Every user rewinds or
     * rebuilds one before drawing, and maskPath in particular is overwritten by fillMaskPath
     * whenever the eye opening is cut out.
     */
    public final Path maskPath = new Path();
    public final Path blushPath = new Path();
    public final Path shadowPath = new Path();
    public final Path linerPath = new Path();
    /**
     * bounds collects the frame-space box of the current mask; tmpBounds receives per-path bounds
     * before they are unioned into it.
     */
    public final RectF bounds = new RectF();
    public final RectF tmpBounds = new RectF();


    /**
     * Interleaved x,y pairs from the tracker, read through scaledX/scaledY as landmarks[2i] and
     * landmarks[2i+1]. Replaced only when tracking returns at least 936 values.
     */
    public float[] landmarks = new float[0];
    /**
     * Upright-frame width and height. scaledX/scaledY multiply landmark values by them, and every
     * mask box is clamped to 0..frameScale so it stays inside the frame.
     */
    public float frameScaleX = 1f;
    public float frameScaleY = 1f;
    /**
     * Head roll in degrees, measured from the left-eye midpoint to the right-eye midpoint. It
     * rotates the blush, the highlight ovals, the lip gloss and the face-aligned offsets.
     */
    public float faceAngle;
    /**
     * Distance in pixels between landmarks 234 and 454. Most offsets, stroke widths and radii are
     * fractions of it, and frames where it is under 20 are skipped.
     */
    public float faceScale = 1f;

    /**
     * One ALPHA_8 bitmap reused for every mask; ensureBuffers grows it when needed and reshapes it
     * with reconfigure.
     */
    public Bitmap maskBitmap;
    public Bitmap spareBitmap;
    /**
     * Heap buffer holding the bytes of the current mask. blendYuv reads it through array(), so it
     * must stay array-backed.
     */
    public ByteBuffer maskBuffer;
    /**
     * Pixel count the current maskBitmap was allocated for; a larger need triggers reallocation.
     */
    public int bitmapCapacity;
    /**
     * Frame-space box the current mask covers, in upright coordinates: origin maskX,maskY and size
     * maskWidth×maskHeight.
     */
    public int maskX, maskY, maskWidth, maskHeight;
    /**
     * Actual size of the rasterized mask, which may be smaller than the box, and its row stride in
     * bytes. blendYuv scales bitmapW×bitmapH up to maskWidth×maskHeight.
     */
    public int bitmapW, bitmapH, maskRowBytes;

    /**
     * Per-column bilinear lookup for the horizontal upscale in blendYuv: left source column, right
     * source column and weight on a 0..256 scale. Grown to maskWidth when too short, never shrunk.
     */
    public int[] lutNear = new int[0];
    public int[] lutFar = new int[0];
    public int[] lutWeight = new int[0];

    public int[] scratchIdx = new int[0];
 
    /**
     * Lid points, span and axes for each eye. updateEyeGeometry refreshes them only on frames
     * where an eye effect needs them.
     */
    public final EyeGeometry leftEye = new EyeGeometry(1);
    public final EyeGeometry rightEye = new EyeGeometry(1);
    /**
     * Accumulated tracking and drawing time in nanoseconds, logged as averages every 150 frames
     * and then reset.
     */
    public long drawNanos;
    public long trackNanos;
    public int realtimeFrames;

    public MakeupRenderer(Context context, FaceLandmarkTracker tracker, FaceMaskRenderer faceMask) {
        this.tracker = tracker;
    }

    @Override
    public final boolean isActive() {
        return enabled;
    }

    /**
     * Builds a new MakeupSettings from a loosely typed map. Colors go through toColor, giving null
     * when absent or unparsable. Amounts go through floatOrDefault, clamped to 0..1 or set to the
     * default when not a Number. Style strings are lowercased. Nothing is merged with earlier
     * settings, so a key missing from this map falls back to its default.
     */
    @Override
    public final void configure(Map args) {
        // Only a value equal to Boolean.TRUE turns makeup on. Absent, false or any other value
        // clears settings, so apply returns immediately.
        boolean on = BoolUtil.areEqual(args.get("on"), Boolean.TRUE);
        if (!on) {
            settings = null;
            enabled = false;
            return;
        }

        Integer lip = toColor(args.get("lip"));
        // Each amount has its own default when the key is missing; lip starts at 0.6, most others
        // at 0.5 or 0.
        float lipAmount = floatOrDefault(args.get("lipAmount"), 0.6f);
        Object rawLipFinish = args.get("lipFinish");
        // A non-string finish counts as missing. The value is lowercased with Locale.ROOT, so
        // comparisons such as "mat" don't depend on the device locale, and it defaults to "mat".
        String lipFinish = rawLipFinish instanceof String s ? s : null;
        lipFinish = lipFinish != null ? lipFinish.toLowerCase(Locale.ROOT) : "mat";
        float lipGrad = floatOrDefault(args.get("lipGrad"), 0f);

        Integer blush = toColor(args.get("blush"));
        float blushAmount = floatOrDefault(args.get("blushAmount"), 0.5f);
        Object rawBlushStyle = args.get("blushStyle");
        String blushStyle = rawBlushStyle instanceof String s ? s : null;
        blushStyle = blushStyle != null ? blushStyle.toLowerCase(Locale.ROOT) : null;
        // blushUpward is set only for the exact lowercased string "yukarı"; any other style, or
        // none, keeps the default blush shape.
        boolean blushUpward = BoolUtil.areEqual(blushStyle, "yukarı");

        Integer shadow = toColor(args.get("shadow"));
        float shadowAmount = floatOrDefault(args.get("shadowAmount"), 0.5f);
        Integer shadow2 = toColor(args.get("shadow2"));
        float cornerAmount = floatOrDefault(args.get("corner"), 0f);

        float linerAmount = floatOrDefault(args.get("liner"), 0f);

        Integer brow = toColor(args.get("brow"));
        float browAmount = floatOrDefault(args.get("browAmount"), 0.5f);
        float browThick = floatOrDefault(args.get("browThick"), 0.3f);
        float lashAmount = floatOrDefault(args.get("lash"), 0f);
        float lashDensity = floatOrDefault(args.get("lashDensity"), 0.5f);

        float contourAmount = floatOrDefault(args.get("contour"), 0f);
        Integer contourColor = toColor(args.get("contourColor"));
        // Contour, highlight and sparkle always get a color: a missing or unparsable entry falls
        // back to the fixed RGB value here. Lip, blush, shadow, brow and lens instead stay null,
        // which disables their effect.
        int contourC = contourColor != null ? contourColor : 0x7A4A38;
        float highlightAmount = floatOrDefault(args.get("highlight"), 0f);
        Integer highlightColor = toColor(args.get("highlightColor"));
        int highlightC = highlightColor != null ? highlightColor : 0xFFF3DC;

        float sparkleAmount = floatOrDefault(args.get("sparkle"), 0f);
        Integer sparkleColor = toColor(args.get("sparkleColor"));
        int sparkleC = sparkleColor != null ? sparkleColor : 0xFFFFFF;
        float catchlightAmount = floatOrDefault(args.get("catchlight"), 0f);

        Integer lens = toColor(args.get("lens"));
        float lensAmount = floatOrDefault(args.get("lensAmount"), 0.7f);
        float underEyeAmount = floatOrDefault(args.get("underEye"), 0f);

        // Arguments are passed by position, so a swapped pair of same-typed floats would still
        // compile; keep this order aligned with MakeupSettings.
        settings = new MakeupSettings(lip, lipAmount, lipFinish, lipGrad,
                blush, blushAmount, blushUpward,
                shadow, shadowAmount, shadow2, cornerAmount, linerAmount,
                brow, browAmount, browThick, lashAmount, lashDensity,
                contourAmount, contourC, highlightAmount, highlightC,
                sparkleAmount, sparkleC, catchlightAmount,
                lens, lensAmount, underEyeAmount);

        // enabled is true when at least one effect would draw. Color-based effects need both a
        // color and a positive amount; the others need only a positive amount. With every amount
        // at 0 the settings object is still stored.
        enabled = (lip != null && lipAmount > 0f)
                || (blush != null && blushAmount > 0f)
                || (shadow != null && shadowAmount > 0f)
                || (brow != null && browAmount > 0f)
                || (lens != null && lensAmount > 0f)
                || linerAmount > 0f || lashAmount > 0f
                || contourAmount > 0f || highlightAmount > 0f
                || sparkleAmount > 0f || catchlightAmount > 0f
                || underEyeAmount > 0f;
    }

    /**
     * Tracks the face in the current frame and draws each enabled effect straight into outBuffer.
     * Effects run in a fixed order: under-eye, contour, shadow, blush, highlight, lips, brows,
     * lens, liner, lashes, sparkles, catchlight. Each blend reads the planes the previous one
     * wrote, so later effects layer over earlier ones. A missing model, a failed track or a
     * too-small face returns without touching the output.
     */
    @Override
    public final void apply(VideoFrame.I420Buffer i420, JavaI420Buffer outBuffer, int rotation) {
        MakeupSettings s = this.settings;
        if (s == null) return;

        // If the landmarker is still null after loadModel, the frame is left untouched.
        tracker.loadModel();
        if (tracker.landmarker == null) return;

        int viewW = i420.getWidth();
        int viewH = i420.getHeight();
        // For 90 and 270 degree rotations the upright frame swaps sides: a 640×480 buffer at
        // rotation 90 gives upW 480 and upH 640. All landmark and mask coordinates live in this
        // upright frame.
        boolean swapWh = (rotation % 180) != 0;
        int upW = swapWh ? viewH : viewW;
        int upH = swapWh ? viewW : viewH;

        long t0 = System.nanoTime();
        // Tracking uses the upright size and the buffer's rotation; trackNanos only counts calls
        // that returned a usable result.
        float[] result = tracker.trackFace(new FrameLandmarkTask(this, i420, rotation, upW, upH, 2));
        // scaledX/scaledY read landmarks[2i] and [2i+1], so 936 values cover indices 0..467. That
        // includes every index used outside the lens and catchlight steps.
        if (result == null || result.length < 936) return;
        long t1 = System.nanoTime();
        trackNanos += t1 - t0;
        landmarks = result;
        // Set before any scaledX/scaledY call below, which would otherwise scale by the previous
        // frame's size.
        frameScaleX = upW;
        frameScaleY = upH;
        // Midpoints of each eye's corner pair. atan2 of their difference gives the roll: 0 when
        // the midpoints are level, positive when the right one is lower in image coordinates (y
        // grows downward).
        float leftEyeX = (scaledX(133) + scaledX(33)) / 2f;
        float leftEyeY = (scaledY(133) + scaledY(33)) / 2f;
        float rightEyeX = (scaledX(263) + scaledX(362)) / 2f;
        float rightEyeY = (scaledY(263) + scaledY(362)) / 2f;
        faceAngle = (float) Math.toDegrees((float) Math.atan2(rightEyeY - leftEyeY, rightEyeX - leftEyeX));
        faceScale = (float) Math.hypot(scaledX(454) - scaledX(234), scaledY(454) - scaledY(234));
        // Faces narrower than 20 pixels are skipped entirely; landmarks and the face metrics have
        // already been updated by this point.
        if (faceScale < 20f) return;

        // Eye geometry is recomputed only when an effect that reads leftEye/rightEye will run. The
        // lens and catchlight steps read landmarks directly.
        boolean needsEyes = s.shadowColor != null && s.shadowAmount > 0f || s.linerAmount > 0f
                || s.lashAmount > 0f || s.sparkleAmount > 0f || s.underEyeAmount > 0f;
        if (needsEyes) {
            updateEyeGeometry(leftEye, LEFT_EYE_UPPER, LEFT_EYE_LOWER);
            updateEyeGeometry(rightEye, RIGHT_EYE_UPPER, RIGHT_EYE_LOWER);
        }

        // Under-eye brightening covers a band below each lower lid, minus the eye opening.
        if (s.underEyeAmount > 0f) {
            RectF b = bounds;
            Paint p = paint;
            Path area = maskPath;
            for (EyeGeometry eye : new EyeGeometry[]{leftEye, rightEye}) {
                area.rewind();
                // The band starts along the lower lid, from corner to corner.
                for (int i = 0; i < 9; i++) {
                    if (i == 0) area.moveTo(eye.lowerX[i], eye.lowerY[i]);
                    else area.lineTo(eye.lowerX[i], eye.lowerY[i]);
                }
                // It then returns backward at distance bag beyond the lid, against the normal
                // (which points toward the upper lid), so the band sits below the eye. bulge =
                // sin(((1 − i/8)·0.84 + 0.08)π) is about 0.25 at both corners and 1 at i = 4. The
                // band is deepest mid-lid and never pinches to zero width.
                for (int i = 8; i >= 0; --i) {
                    float bulge = (float) Math.sin(((1.0 - i / 8f) * 0.84 + 0.08) * Math.PI);
                    float bag = LogFormat.scaleShift(bulge, 0.20f, 0.04f, eye.span);
                    area.lineTo(eye.lowerX[i] - eye.normalX * bag, eye.lowerY[i] - eye.normalY * bag);
                }
                area.close();
                area.computeBounds(b, true);
                // Grows the box by 15% of the eye span on each side, so antialiased edges and the
                // later upscale aren't cut off at the box edge.
                b.inset(-0.15f * eye.span, -0.15f * eye.span);
                int[] idx = eye == leftEye ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
                int[] lidx = eye == leftEye ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
                // The box is clamped to the upright frame so blendYuv never addresses pixels
                // outside it; a face at the frame edge gets a cropped box.
                int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                int bw = bx1 - bx0;
                int bh = by1 - by0;
                // Boxes under 2 pixels in either direction, or over 4096, skip this eye only; the
                // 4096 cap bounds the bitmap size.
                if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
                // The mask is rasterized at 12% of the box size and upscaled bilinearly in
                // blendYuv, which also softens edges. A 150×80 box becomes an 18×10 bitmap, never
                // less than 2×2.
                int w = Math.max(2, (int) Math.ceil(bw * 0.12f));
                int h = Math.max(2, (int) Math.ceil(bh * 0.12f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                // The shared bitmap still holds the previous mask, so it must be cleared first.
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                // Maps frame pixels into the small bitmap as x′ = (x − bx0)·w/bw. With bw 150 and
                // w 18, a point 75 pixels into the box lands at 9.
                c.scale(w / (float) bw, h / (float) bh);
                c.translate(-bx0, -by0);
                // Fill the band first, then replace area with the eye-opening polygon and CLEAR
                // it. This order keeps the eye opening itself from ever being tinted.
                c.drawPath(area, solidPaint(255));
                fillMaskPath(area, idx, lidx);
                p.reset();
                p.setAntiAlias(true);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                c.drawPath(area, p);
                p.setXfermode(null);
                ByteBuffer buf = maskBuffer;
                // copyPixelsToBuffer writes at the buffer position and advances it. Without the
                // rewind, this mask would start after the previous one's bytes and overflow.
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                // These fields tell blendYuv where the mask belongs and how it was scaled; they
                // must carry this mask's own values before each blend.
                maskX = bx0;
                maskY = by0;
                maskWidth = bw;
                maskHeight = bh;
                bitmapW = w;
                bitmapH = h;
                maskRowBytes = bmp.getRowBytes();
                // Mode 1 lightens luma toward 235 and tintShare 0 skips the chroma step. Strength is
                // at most 0.30 since the amount is at most 1.
                blendYuv(outBuffer, rotation, 0xF0C8A8, 0.30f * s.underEyeAmount, 1, 150f, 0f, 0.6f);
            }
        }

        // Contour: four groups of soft dark strokes built in separate paths, rasterized together
        // into one mask and blended once.
        if (s.contourAmount > 0f) {
            int color = s.contourColor;
            RectF b = bounds;
            RectF tmp = tmpBounds;
            Path area = maskPath;
            Path thin = blushPath;
            Path sub = shadowPath;
            Path top = linerPath;
            // cs and sn rotate face-frame offsets into the image: (cs, sn) is the face's
            // horizontal axis and (−sn, cs) its vertical axis.
            float cs = (float) Math.cos(Math.toRadians(faceAngle));
            float sn = (float) Math.sin(Math.toRadians(faceAngle));
            float fs = faceScale;

            area.rewind();
            // Two short segments, 193→129 and 417→358, pushed 3.5% of faceScale apart in opposite
            // directions along the face's horizontal axis.
            appendPolyline(area, new int[]{193, 129}, -cs * fs * 0.035f, -sn * fs * 0.035f);
            appendPolyline(area, new int[]{417, 358}, cs * fs * 0.035f, sn * fs * 0.035f);

            thin.rewind();
            // One curve per side. It starts 8% of faceScale away from landmark 234 or 454, with
            // sgn flipping the direction, and ends 62% of the way toward landmark 61 or 291. The
            // control point is the midpoint shifted 3% along the face's vertical axis, which gives
            // a slight bow.
            for (int side = 0; side < 2; side++) {
                int faceSide = side == 0 ? 234 : 454;
                int mouth = side == 0 ? 61 : 291;
                float sgn = side == 0 ? 1f : -1f;
                float sx = cs * sgn * fs * 0.08f + scaledX(faceSide);
                float sy = sgn * sn * fs * 0.08f + scaledY(faceSide);
                float tx = scaledX(faceSide) * 0.38f + scaledX(mouth) * 0.62f;
                float ty = scaledY(faceSide) * 0.38f + scaledY(mouth) * 0.62f;
                thin.moveTo(sx, sy);
                thin.quadTo(-sn * fs * 0.03f + (sx + tx) / 2f, cs * fs * 0.03f + (sy + ty) / 2f, tx, ty);
            }

            sub.rewind();
            // Cheek polylines shifted 3% of faceScale along the horizontal axis, in opposite
            // directions for each side.
            appendPolyline(sub, LEFT_CHEEK, cs * fs * 0.03f, sn * fs * 0.03f);
            appendPolyline(sub, RIGHT_CHEEK, -cs * fs * 0.03f, -sn * fs * 0.03f);

            top.rewind();
            // Forehead polyline shifted 3.5% of faceScale along the face's vertical axis, (−sn,
            // cs).
            appendPolyline(top, FOREHEAD, -sn * fs * 0.035f, cs * fs * 0.035f);

            // b starts empty and takes the first path's bounds by copy, then unions the rest, so
            // the box covers exactly the four paths.
            b.setEmpty();
            for (Path part : new Path[]{area, thin, sub, top}) {
                part.computeBounds(tmp, true);
                if (b.isEmpty()) b.set(tmp); else b.union(tmp);
            }
            // A margin of 10% of faceScale leaves room for the widest stroke, half of
            // 0.07·faceScale, plus antialiasing.
            b.inset(-0.10f * fs, -0.10f * fs);
            int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bw = bx1 - bx0;
            int bh = by1 - by0;
            if (bw >= 2 && bh >= 2 && bw <= 4096 && bh <= 4096) {
                // Contour uses the coarsest factor, 10%; the strokes are broad and the upscale
                // blurs them further.
                int w = Math.max(2, (int) Math.ceil(bw * 0.10f));
                int h = Math.max(2, (int) Math.ceil(bh * 0.10f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(w / (float) bw, h / (float) bh);
                c.translate(-bx0, -by0);
                // Each part gets its own width and alpha; where strokes overlap, source-over adds
                // their coverage.
                c.drawPath(area, strokePaint(fs * 0.035f, 200));
                c.drawPath(thin, strokePaint(fs * 0.06f, 230));
                c.drawPath(sub, strokePaint(fs * 0.05f, 190));
                c.drawPath(top, strokePaint(fs * 0.07f, 150));
                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0;
                maskY = by0;
                maskWidth = bw;
                maskHeight = bh;
                bitmapW = w;
                bitmapH = h;
                maskRowBytes = bmp.getRowBytes();
                // Mode 0 darkens by the color's clamped luma and tints chroma at half share, with
                // strength capped at 38% of the amount.
                blendYuv(outBuffer, rotation, color, 0.38f * s.contourAmount, 0, 150f, 0.5f, 0.75f);
            }
        }

        // Eye shadow is drawn only when a shadow color and a positive amount are set; the
        // secondary color and corner passes below sit inside this same check.
        if (s.shadowColor != null && s.shadowAmount > 0f) {
            int color = s.shadowColor;
            float strength = s.shadowAmount;
            RectF b = bounds;
            Paint p = paint;
            Path sock = maskPath;
            for (EyeGeometry eye : new EyeGeometry[]{leftEye, rightEye}) {
                // The box comes from the scale-1 outline, the largest of the glow stops, before
                // the stops redraw sock.
                fillEyeOutline(sock, eye, 1f);
                sock.computeBounds(b, true);
                b.inset(-0.20f * eye.span, -0.20f * eye.span);
                int[] idx = eye == leftEye ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
                int[] lidx = eye == leftEye ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
                int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                int bw = bx1 - bx0;
                int bh = by1 - by0;
                if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
                // Shadow masks are rasterized at 25% of the box size.
                int w = Math.max(2, (int) Math.ceil(bw * 0.25f));
                int h = Math.max(2, (int) Math.ceil(bh * 0.25f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(w / (float) bw, h / (float) bh);
                c.translate(-bx0, -by0);
                // Each stop rebuilds sock at its scale and fills it. The smaller outlines sit
                // inside the larger ones, stacking coverage near the lid.
                for (Pair stop : GLOW_STOPS) {
                    float scale = ((Number) stop.scale).floatValue();
                    int a = ((Number) stop.color).intValue();
                    fillEyeOutline(sock, eye, scale);
                    c.drawPath(sock, fillPaint(a));
                }
                p.reset();
                p.setAntiAlias(true);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // sock is rebuilt as the eye-opening polygon and cleared, so shadow never lands on
                // the eye itself.
                fillMaskPath(sock, idx, lidx);
                c.drawPath(sock, p);
                p.setXfermode(null);
                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0;
                maskY = by0;
                maskWidth = bw;
                maskHeight = bh;
                bitmapW = w;
                bitmapH = h;
                maskRowBytes = bmp.getRowBytes();
                // Mode 0 with a high chroma share (0.85) and a 0.8 floor on gray: the color shifts
                // strongly, while luma drops by at most about 20% at cover 255.
                blendYuv(outBuffer, rotation, color, 0.85f * strength, 0, 170f, 0.85f, 0.8f);
            }

            // Second shadow color: a band between outline scales 0.40 and 1.15, blended at 70% of
            // the shadow amount.
            if (s.shadow2Color != null) {
                int dark = s.shadow2Color;
                float a = s.shadowAmount;
                for (EyeGeometry eye : new EyeGeometry[]{leftEye, rightEye}) {
                    fillEyeOutline(sock, eye, 1.15f);
                    sock.computeBounds(b, true);
                    b.inset(-0.20f * eye.span, -0.20f * eye.span);
                    int[] idx = eye == leftEye ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
                    int[] lidx = eye == leftEye ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
                    int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                    int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                    int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                    int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                    int bw = bx1 - bx0;
                    int bh = by1 - by0;
                    if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
                    int w = Math.max(2, (int) Math.ceil(bw * 0.25f));
                    int h = Math.max(2, (int) Math.ceil(bh * 0.25f));
                    ensureBuffers(w, h);
                    Bitmap bmp = maskBitmap;
                    bmp.eraseColor(0);
                    Canvas c = new Canvas(bmp);
                    c.scale(w / (float) bw, h / (float) bh);
                    c.translate(-bx0, -by0);
                    // Fill the 1.15 outline, then rebuild sock at scale 0.40 for the DST_OUT erase
                    // below, which leaves only the outer band.
                    c.drawPath(sock, solidPaint(200));
                    fillEyeOutline(sock, eye, 0.40f);
                    p.reset();
                    p.setAntiAlias(true);
                    // DST_OUT with opaque black removes destination coverage wherever it draws,
                    // regardless of the paint's color channels.
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    p.setColor(Color.argb(255, 0, 0, 0));
                    c.drawPath(sock, p);
                    // Afterwards the eye opening is cleared, as in the other eye passes.
                    fillMaskPath(sock, idx, lidx);
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    c.drawPath(sock, p);
                    p.setXfermode(null);
                    ByteBuffer buf = maskBuffer;
                    buf.rewind();
                    bmp.copyPixelsToBuffer(buf);
                    maskX = bx0;
                    maskY = by0;
                    maskWidth = bw;
                    maskHeight = bh;
                    bitmapW = w;
                    bitmapH = h;
                    maskRowBytes = bmp.getRowBytes();
                    blendYuv(outBuffer, rotation, dark, a * 0.70f, 0, 170f, 0.85f, 0.8f);
                }
            }

            // Corner accent: a radial falloff near the start of the upper lid. It uses the
            // secondary color when set and the primary shadow color otherwise.
            if (s.cornerAmount > 0f) {
                Integer mixed = s.shadow2Color;
                int cornerColor = mixed != null ? mixed : s.shadowColor;
                float a = s.cornerAmount;
                for (EyeGeometry eye : new EyeGeometry[]{leftEye, rightEye}) {
                    // Centered between upper points 1 and 2 and pushed 12% of the span along the
                    // normal. reach = 0.38·span is both the gradient radius and the box half-size;
                    // for span 60 the box is 45.6 pixels wide.
                    float cx = eye.normalX * eye.span * 0.12f + (eye.upperX[1] + eye.upperX[2]) / 2f;
                    float cy = eye.normalY * eye.span * 0.12f + (eye.upperY[1] + eye.upperY[2]) / 2f;
                    float reach = eye.span * 0.38f;
                    b.set(cx - reach, cy - reach, cx + reach, cy + reach);
                    int[] idx = eye == leftEye ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
                    int[] lidx = eye == leftEye ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
                    int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                    int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                    int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                    int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                    int bw = bx1 - bx0;
                    int bh = by1 - by0;
                    if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
                    int w = Math.max(2, (int) Math.ceil(bw * 0.25f));
                    int h = Math.max(2, (int) Math.ceil(bh * 0.25f));
                    ensureBuffers(w, h);
                    Bitmap bmp = maskBitmap;
                    bmp.eraseColor(0);
                    Canvas c = new Canvas(bmp);
                    c.scale(w / (float) bw, h / (float) bh);
                    c.translate(-bx0, -by0);
                    p.reset();
                    p.setAntiAlias(true);
                    // Black fading to transparent at reach; only alpha counts, since the mask is
                    // ALPHA_8.
                    p.setShader(new RadialGradient(cx, cy, reach, Color.argb(255, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP));
                    c.drawCircle(cx, cy, reach, p);
                    p.setShader(null);
                    // sock still holds a shadow outline, so it is rebuilt as the eye opening
                    // before the CLEAR.
                    fillMaskPath(sock, idx, lidx);
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    c.drawPath(sock, p);
                    p.setXfermode(null);
                    ByteBuffer buf = maskBuffer;
                    buf.rewind();
                    bmp.copyPixelsToBuffer(buf);
                    maskX = bx0;
                    maskY = by0;
                    maskWidth = bw;
                    maskHeight = bh;
                    bitmapW = w;
                    bitmapH = h;
                    maskRowBytes = bmp.getRowBytes();
                    blendYuv(outBuffer, rotation, cornerColor, 0.80f * a, 0, 150f, 0.8f, 0.55f);
                }
            }
        }

        // Blush: one rotated, squashed radial gradient per cheek.
        if (s.blushColor != null && s.blushAmount > 0f) {
            int blush = s.blushColor;
            float a = s.blushAmount;
            boolean upward = s.blushUpward;
            RectF b = bounds;
            Paint p = paint;
            float radius = faceScale * 0.20f;
            float angle = faceAngle;
            for (int side = 0; side < 2; side++) {
                // The center lies 80% of the way from landmark 234/454 toward 205/425. The radius
                // is 20% of faceScale, and the box reaches 1.2× the radius to hold the faded edge.
                int cheek = side == 0 ? 205 : 425;
                int faceSide = side == 0 ? 234 : 454;
                float cx = scaledX(faceSide) * 0.2f + scaledX(cheek) * 0.8f;
                float cy = scaledY(cheek) * 0.8f + scaledY(faceSide) * 0.2f;
                float reach = 1.2f * radius;
                b.set(cx - reach, cy - reach, cx + reach, cy + reach);
                int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                int bw = bx1 - bx0;
                int bh = by1 - by0;
                if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
                int w = Math.max(2, (int) Math.ceil(bw * 0.15f));
                int h = Math.max(2, (int) Math.ceil(bh * 0.15f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(w / (float) bw, h / (float) bh);
                c.translate(-bx0, -by0);
                // The canvas moves to the center and turns with faceAngle. Upward blush adds ±25°,
                // with opposite signs per side so the tilt mirrors.
                c.translate(cx, cy);
                c.rotate(angle + (upward ? (side == 0 ? 25f : -25f) : 0f));
                // Upward blush is stretched to 1.25×0.6 of the radius; the default is a 1×0.78
                // oval.
                if (upward) c.scale(1.25f, 0.6f); else c.scale(1f, 0.78f);
                p.reset();
                p.setAntiAlias(true);
                // Alpha falls from 255 at the center, through 190 at 35% and 70 at 70%, to 0 at
                // the rim: a softer tail than a two-stop gradient gives.
                p.setShader(new RadialGradient(0f, 0f, radius, new int[]{Color.argb(255, 0, 0, 0), Color.argb(190, 0, 0, 0), Color.argb(70, 0, 0, 0), Color.argb(0, 0, 0, 0)}, new float[]{0f, 0.35f, 0.7f, 1f}, Shader.TileMode.CLAMP));
                c.drawCircle(0f, 0f, radius, p);
                p.setShader(null);
                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0;
                maskY = by0;
                maskWidth = bw;
                maskHeight = bh;
                bitmapW = w;
                bitmapH = h;
                maskRowBytes = bmp.getRowBytes();
                // Mode 0 with a 0.9 chroma share and a 0.85 luma floor, so blush mostly adds
                // color. Strength is 60% of the amount.
                blendYuv(outBuffer, rotation, blush, 0.60f * a, 0, 170f, 0.9f, 0.85f);
            }
        }

        // Highlight always has a color (default 0xFFF3DC), so only its amount gates it.
        if (s.highlightAmount > 0f) {
            drawHighlight(s.highlightColor, s.highlightAmount, outBuffer, rotation);
        }

        if (s.lipColor != null && s.lipAmount > 0f) {
            drawLips(s.lipColor, s.lipAmount, s.lipFinish, s.lipGradient, outBuffer, rotation);
        }

        // Brows: each brow polygon, optionally thickened by a stroke, is darkened toward the brow
        // color.
        if (s.browColor != null && s.browAmount > 0f) {
            int color = s.browColor;
            float a = s.browAmount;
            float thick = s.browThick;

            RectF b = bounds;
            Path browPath = maskPath;
            // Half of the extra stroke width. With faceScale 300 and browThick 0.3, w =
            // 300·0.014·0.3 = 1.26, so the outline grows about 1.26 pixels on each side.
            float w = faceScale * 0.014f * thick;

            for (int side = 0; side < 2; side++) {
                if (side == 0) fillBrowPath(browPath, LEFT_BROW_UPPER, LEFT_BROW_LOWER);
                else fillBrowPath(browPath, RIGHT_BROW_UPPER, RIGHT_BROW_LOWER);
                browPath.computeBounds(b, true);
                // A margin of 3 pixels plus w keeps the thickened stroke inside the box.
                b.inset(-3f - w, -3f - w);

                int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                int bw = bx1 - bx0;
                int bh = by1 - by0;
                if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;

                // Brows are rasterized at 50%, finer than the 10–25% used for the soft effects,
                // because their shape is narrow.
                int sw = Math.max(2, (int) Math.ceil(bw * 0.5f));
                int sh = Math.max(2, (int) Math.ceil(bh * 0.5f));
                ensureBuffers(sw, sh);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(sw / (float) bw, sh / (float) bh);
                c.translate(-bx0, -by0);

                Paint p = fillPaint(255);
                // Below 0.5 pixels of extra width the polygon is only filled. Above it,
                // FILL_AND_STROKE with width 2w and round joins grows it by w on every side.
                if (w > 0.5f) {
                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setStrokeWidth(w * 2f);
                    p.setStrokeJoin(Paint.Join.ROUND);
                }
                c.drawPath(browPath, p);

                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0;
                maskY = by0;
                maskWidth = bw;
                maskHeight = bh;
                bitmapW = sw;
                bitmapH = sh;
                maskRowBytes = bmp.getRowBytes();
                // Mode 0 with grayNorm 110: darker brow colors darken more, bounded by the 0.45
                // floor.
                blendYuv(outBuffer, rotation, color, 0.70f * a, 0, 110f, 0.75f, 0.45f);
            }
        }

        // The lens step reads landmarks up to index 477 (473 plus four neighbours in averageSpan).
        // That needs 956 values, hence the extra length check.
        if (s.lensColor != null && s.lensAmount > 0f && landmarks.length >= 956) {
            drawLens(s.lensColor, s.lensAmount, outBuffer, rotation);
        }

        if (s.linerAmount > 0f) {
            drawLinerStroke(s.linerAmount, outBuffer, rotation);
        }

        if (s.lashAmount > 0f) {
            drawLashes(s.lashAmount, s.lashDensity, outBuffer, rotation);
        }

        if (s.sparkleAmount > 0f) {
            drawSparkles(s.sparkleColor, s.sparkleAmount, outBuffer, rotation);
        }

        if (s.catchlightAmount > 0f && landmarks.length >= 956) {
            drawCatchlight(s.catchlightAmount, outBuffer, rotation);
        }
        // drawNanos runs from the end of tracking to here, so it covers all drawing and blending.
        drawNanos += System.nanoTime() - t1;
        // Every 150 frames the sums are divided by 150 and by 1000 to log average microseconds,
        // then zeroed. Frames that returned early don't advance the counter.
        if (++realtimeFrames % 150 == 0) {
            Log.i("MakeupStage", "makyaj: takip+küçük kare ort. " + trackNanos / 150 / 1000
                    + " µs, çizim+karışım ort. " + drawNanos / 150 / 1000 + " µs");
            drawNanos = 0;
            trackNanos = 0;
        }
    }

    /**
     * Highlight: builds light strokes and two cheek ovals into one mask and lightens luma under
     * it. The three stroke paths and both ovals share one box, so a single bitmap and a single
     * blend cover them all.
     */
    public final void drawHighlight(int color, float amount, JavaI420Buffer out, int rotation) {
        float cs = (float) Math.cos(Math.toRadians(faceAngle));
        float sn = (float) Math.sin(Math.toRadians(faceAngle));
        float fs = faceScale;


        Path noseLine = maskPath;
        noseLine.rewind();
        // A three-point polyline: landmark 6, then the midpoint of 195 and 197, then 5.
        noseLine.moveTo(scaledX(6), scaledY(6));
        noseLine.lineTo(scaledX(195) * 0.5f + scaledX(197) * 0.5f, scaledY(195) * 0.5f + scaledY(197) * 0.5f);
        noseLine.lineTo(scaledX(5), scaledY(5));

        Path crease = blushPath;
        crease.rewind();
        // Two open polylines through four points of each brow's lower row. They are moved 3.5% of
        // faceScale straight down in image coordinates (dx 0), not along the face axis.
        appendPolyline(crease, new int[]{53, 52, 65, 55}, 0, fs * 0.035f);

        Path sub = shadowPath;
        sub.rewind();
        appendPolyline(sub, new int[]{283, 282, 295, 285}, 0, fs * 0.035f);

        float[] point = new float[4];
        // Oval centers start 80% of the way from landmark 234/454 toward 205/425. They then move
        // 13% of faceScale along (sn, −cs), the face's upward axis, and 2% along the horizontal
        // axis: negative for the first side, positive for the second.
        for (int side = 0; side < 2; side++) {
            int cheek = side == 0 ? 205 : 425;
            int faceSide = side == 0 ? 234 : 454;
            float sgn = side == 0 ? -1f : 1f;
            point[side * 2] = cs * sgn * fs * 0.02f + (sn * fs * 0.13f + (scaledX(faceSide) * 0.2f + scaledX(cheek) * 0.8f));
            point[side * 2 + 1] = sgn * sn * fs * 0.02f + (scaledY(faceSide) * 0.2f + scaledY(cheek) * 0.8f - cs * fs * 0.13f);
        }

        RectF b = bounds;
        b.setEmpty();
        // The box covers the three stroke paths, then a 0.15×0.10 faceScale rectangle around each
        // oval center, then a 5% margin.
        for (Path part : new Path[]{noseLine, crease, sub}) {
            RectF t = tmpBounds;
            part.computeBounds(t, true);
            if (b.isEmpty()) b.set(t);
            else b.union(t);
        }
        for (int side = 0; side < 2; side++) {
            float px = point[side * 2];
            float py = point[side * 2 + 1];
            b.union(px - fs * 0.15f, py - fs * 0.10f, px + fs * 0.15f, py + fs * 0.10f);
        }
        b.inset(-fs * 0.05f, -fs * 0.05f);
        float angle = faceAngle;
        int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
        int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
        int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
        int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
        int bw = bx1 - bx0;
        int bh = by1 - by0;
        if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) return;
        int w = Math.max(2, (int) Math.ceil(bw * 0.10f));
        int h = Math.max(2, (int) Math.ceil(bh * 0.10f));
        ensureBuffers(w, h);
        Bitmap bmp = maskBitmap;
        bmp.eraseColor(0);
        Canvas c = new Canvas(bmp);
        c.scale(w / (float) bw, h / (float) bh);
        c.translate(-bx0, -by0);
        // The first stroke is brighter (alpha 220) than the two brow strokes (110); all three are
        // 3% of faceScale wide.
        c.drawPath(noseLine, strokePaint(fs * 0.03f, 220));
        c.drawPath(crease, strokePaint(fs * 0.03f, 110));
        c.drawPath(sub, strokePaint(fs * 0.03f, 110));

        // Each oval is a unit-radius gradient circle rotated by faceAngle ±18° and scaled to
        // 10%×4.2% of faceScale. save/restore keeps this per-oval transform off the bitmap
        // mapping.
        for (int side = 0; side < 2; side++) {
            c.save();
            c.translate(point[side * 2], point[side * 2 + 1]);
            c.rotate((side == 0 ? 18f : -18f) + angle);
            c.scale(fs * 0.10f, fs * 0.042f);
            Paint p = paint;
            p.reset();
            p.setAntiAlias(true);
            p.setShader(new RadialGradient(0f, 0f, 1f, Color.argb(255, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP));
            c.drawCircle(0f, 0f, 1f, p);
            p.setShader(null);
            c.restore();
        }

        ByteBuffer buf = maskBuffer;
        buf.rewind();
        bmp.copyPixelsToBuffer(buf);
        maskX = bx0;
        maskY = by0;
        maskWidth = bw;
        maskHeight = bh;
        bitmapW = w;
        bitmapH = h;
        maskRowBytes = bmp.getRowBytes();
        // Mode 1 lightens toward 235 with a 25% chroma share toward the highlight color.
        blendYuv(out, rotation, color, 0.55f * amount, 1, 150f, 0.25f, 0.6f);
    }

    /**
     * Lips: a base color pass over the lip ring, then a white gloss pass from two soft ovals for
     * any finish other than "mat", then a third pass of twinkling dots for "glitter". Each pass
     * rebuilds the shared bitmap and blends before the next one starts.
     */
    public final void drawLips(int lipColor, float amount, String finish, float grad, JavaI420Buffer out, int rotation) {
        Path lips = maskPath;
        lips.rewind();
        // EVEN_ODD makes the inner loop a hole, so the area inside LIP_INNER is left out of the
        // mask.
        lips.setFillType(Path.FillType.EVEN_ODD);
        int[][] loops = new int[][]{LIP_OUTER, LIP_INNER};
        for (int[] loop : loops) {
            boolean first = true;
            for (int idx : loop) {
                if (first) { lips.moveTo(scaledX(idx), scaledY(idx)); first = false; }
                else lips.lineTo(scaledX(idx), scaledY(idx));
            }
            lips.close();
        }
        RectF b = bounds;
        lips.computeBounds(b, true);
        b.inset(-3f, -3f);

        if (!finish.equals("parlak")) {
            finish.equals("glitter");
        }

        // lipWidth is the distance between landmarks 61 and 291. (highCx, highCy) takes its x from
        // their midpoint and its y from the midpoint of 13 and 14; it centers both the gradient
        // and the glitter.
        float lipWidth = (float) Math.hypot(scaledX(291) - scaledX(61), scaledY(291) - scaledY(61));
        float highCx = (scaledX(291) + scaledX(61)) / 2f;
        float highCy = (scaledY(14) + scaledY(13)) / 2f;

        int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
        int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
        int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
        int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
        int bw = bx1 - bx0;
        int bh = by1 - by0;
        if (bw >= 2 && bh >= 2 && bw <= 4096 && bh <= 4096) {
            // The base lip mask is rasterized at half resolution.
            int w = Math.max(2, (int) Math.ceil(bw * 0.5f));
            int h = Math.max(2, (int) Math.ceil(bh * 0.5f));
            ensureBuffers(w, h);
            Bitmap bmp = maskBitmap;
            bmp.eraseColor(0);
            Canvas c = new Canvas(bmp);
            c.scale(w / (float) bw, h / (float) bh);
            c.translate(-bx0, -by0);
            // With a gradient, the fill stays fully opaque inside 35% of an ellipse around the
            // center and fades to (1 − 0.75·grad)·255 at the rim and beyond (CLAMP). For grad 1
            // the outer alpha is 63, so the lip edges get about a quarter of the color.
            if (grad > 0f) {
                float ry = Math.max(3f, lipWidth * 0.17f);
                float r = lipWidth * 0.60f;
                RadialGradient sh = new RadialGradient(highCx, highCy, r,
                        new int[]{Color.argb(255, 0, 0, 0), Color.argb(255, 0, 0, 0), Color.argb((int) ((1f - 0.75f * grad) * 255f), 0, 0, 0)},
                        new float[]{0f, 0.35f, 1f}, Shader.TileMode.CLAMP);
                Matrix m = new Matrix();
                // The local matrix squashes the circle vertically by ry/r around its center. With
                // lipWidth 100, r is 60 and ry 17, so the ellipse is 120 wide and about 34 tall.
                m.setScale(1f, ry / r, highCx, highCy);
                sh.setLocalMatrix(m);
                Paint p = paint;
                p.reset();
                p.setAntiAlias(true);
                p.setShader(sh);
                c.drawPath(lips, p);
                p.setShader(null);
            } else {
                c.drawPath(lips, fillPaint(255));
            }
            ByteBuffer buf = maskBuffer;
            buf.rewind();
            bmp.copyPixelsToBuffer(buf);
            maskX = bx0; maskY = by0; maskWidth = bw; maskHeight = bh; bitmapW = w; bitmapH = h; maskRowBytes = bmp.getRowBytes();
            // Matte lips blend at 92% of the amount, other finishes at 80%. Mode 0 with a 0.95
            // chroma share recolors strongly.
            blendYuv(out, rotation, lipColor, (finish.equals("mat") ? 0.92f : 0.80f) * amount, 0, 125f, 0.95f, 0.60f);
        }

        // Gloss runs for every finish except "mat"; satin gets larger, fainter ovals.
        if (!finish.equals("mat")) {
            boolean satin = finish.equals("saten");

            // The first oval lies 60% of the way from 17 to 14, the second 40% of the way from 13
            // to 0. Their radii across the face axis come from those landmark distances, with
            // floors of 2 and 1.5 pixels. Their radii along the face axis come from lipWidth.
            // Satin widens both.
            float cupidX = scaledX(17) * 0.4f + scaledX(14) * 0.6f;
            float cupidY = scaledY(17) * 0.4f + scaledY(14) * 0.6f;
            float cupidRX = Math.max(2f, (float) Math.hypot(scaledX(17) - scaledX(14), scaledY(17) - scaledY(14)) * (satin ? 0.60f : 0.42f));
            float lowerX = scaledX(13) * 0.6f + scaledX(0) * 0.4f;
            float lowerY = scaledY(13) * 0.6f + scaledY(0) * 0.4f;
            float lowerRX = Math.max(1.5f, (float) Math.hypot(scaledX(13) - scaledX(0), scaledY(13) - scaledY(0)) * 0.30f);
            float cupidHW = lipWidth * (satin ? 0.30f : 0.17f);
            float lowerHW = lipWidth * (satin ? 0.20f : 0.12f);

            // The box covers both ovals' extents plus 3 pixels.
            b.set(cupidX - cupidHW, cupidY - cupidRX, cupidX + cupidHW, cupidY + cupidRX);
            RectF t = tmpBounds;
            t.set(lowerX - lowerHW, lowerY - lowerRX, lowerX + lowerHW, lowerY + lowerRX);
            b.union(t);
            b.inset(-3f, -3f);

            float angle = faceAngle;

            bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            bw = bx1 - bx0;
            bh = by1 - by0;
            if (bw >= 2 && bh >= 2 && bw <= 4096 && bh <= 4096) {
                int w = Math.max(2, (int) Math.ceil(bw * 0.5f));
                int h = Math.max(2, (int) Math.ceil(bh * 0.5f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(w / (float) bw, h / (float) bh);
                c.translate(-bx0, -by0);
                // Alpha 255 and 150 for gloss, or 180 and 100 for satin, at the ovals' centers.
                drawSoftOval(c, cupidX, cupidY, cupidHW, cupidRX, angle, satin ? 180 : 255);
                drawSoftOval(c, lowerX, lowerY, lowerHW, lowerRX, angle, satin ? 100 : 150);
                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0; maskY = by0; maskWidth = bw; maskHeight = bh; bitmapW = w; bitmapH = h; maskRowBytes = bmp.getRowBytes();
                // White, lightened toward 235. At amount 0.6, satin blends at 0.27 and other
                // finishes at 0.448.
                blendYuv(out, rotation, 0xFFFFFF, satin ? 0.25f * amount + 0.12f : 0.38f * amount + 0.22f, 1, 125f, 0f, 0.6f);
            }

            // Glitter reuses maskPath for the outer lip loop only, to get its bounds.
            if (finish.equals("glitter")) {
                lips.rewind();
                appendPolyline(lips, LIP_OUTER, 0f, 0f);
                lips.computeBounds(b, true);
                b.inset(-3f, -3f);
                // Seconds times 3, wrapping every 100 seconds; it drives the dots' brightness
                // phase.
                float time = System.currentTimeMillis() % 100_000L / 1000f * 3f;
                bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
                by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
                bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
                by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
                bw = bx1 - bx0;
                bh = by1 - by0;
                if (bw >= 2 && bh >= 2 && bw <= 4096 && bh <= 4096) {
                    // Full resolution, because the dot radii are only about a pixel.
                    int w = Math.max(2, (int) Math.ceil(bw * 1f));
                    int h = Math.max(2, (int) Math.ceil(bh * 1f));
                    ensureBuffers(w, h);
                    Bitmap bmp = maskBitmap;
                    bmp.eraseColor(0);
                    Canvas c = new Canvas(bmp);
                    c.scale(w / (float) bw, h / (float) bh);
                    c.translate(-bx0, -by0);
                    Paint p = paint;
                    p.reset();
                    p.setAntiAlias(true);
                    // 26 dots whose positions come from fract of index multiples. This spread-out
                    // sequence is the same every frame, so only brightness changes over time.
                    for (int i = 0; i < 26; i++) {
                        float fi = i;
                        // li = fract(...)·19 lies in 0..18 and picks an outer-lip point. k in
                        // [0.10, 0.40) moves the dot that share of the way from it toward (highCx,
                        // highCy).
                        int li = (int) (fract(0.618f * fi + 0.13f) * 19f);
                        float k = fract(0.7548f * fi + 0.31f) * 0.30f + 0.10f;
                        float lx = scaledX(LIP_OUTER[li]);
                        float rest = 1f - k;
                        float py = highCy * k + scaledY(LIP_OUTER[li]) * rest;
                        // Radius is 0.63% to 1.53% of lipWidth, at least 1 pixel.
                        float sz = Math.max(1f, (fract(0.37f * fi) + 0.70f) * (0.009f * lipWidth));
                        // Alpha follows a sine of index and time through LogFormat.scaleShift,
                        // clamped to 0..255, so the dots twinkle out of step.
                        p.setColor(Color.argb(MathUtils.clampInt((int) LogFormat.scaleShift((float) Math.sin(fi * 1.7f + time), 0.45f, 0.55f, 255f), 0, 255), 0, 0, 0));
                        c.drawCircle(highCx * k + lx * rest, py, sz, p);
                    }
                    ByteBuffer buf = maskBuffer;
                    buf.rewind();
                    bmp.copyPixelsToBuffer(buf);
                    maskX = bx0;
                    maskY = by0;
                    maskWidth = bw;
                    maskHeight = bh;
                    bitmapW = w;
                    bitmapH = h;
                    maskRowBytes = bmp.getRowBytes();
                    // Mode 1 lightens toward 235 with a 20% chroma share toward 0xFFF4E0.
                    blendYuv(out, rotation, 0xFFF4E0, 0.90f * amount, 1, 125f, 0.20f, 0.6f);
                }
            }
        }
    }

    /**
     * Catchlight: two small dots per eye near center landmark 468/473, clipped to the eye opening
     * and lightened.
     */
    public final void drawCatchlight(float amount, JavaI420Buffer out, int rotation) {
        double rad = Math.toRadians(faceAngle);
        float cs = (float) Math.cos(rad), sn = (float) Math.sin(rad);
        for (int side = 0; side < 2; side++) {
            int centerIdx = side == 0 ? 468 : 473;
            // r is the mean distance from the center landmark to the next four indices; below 2
            // pixels that eye is skipped.
            float r = averageSpan(centerIdx);
            if (r < 2f) continue;
            float ix = scaledX(centerIdx), iy = scaledY(centerIdx);
            // Başı çevirdiğinde parlama gözbebeğinin içinde kaysın
            float hx = (sn * 0.35f + cs * -0.3f) * r + ix, hy = (-0.3f * sn - 0.35f * cs) * r + iy;
            float ox = cs * 0.3f, oy = 0.3f * sn;
            // The second, smaller and dimmer dot is placed from (ox, oy) = 0.3·(cs, sn), roughly
            // opposite the first.
            float hx2 = GeometryUtil.blend(ox, oy, r, ix), hy2 = (oy + ox) * r + iy;
            int[] eyeUpper = side == 0 ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
            int[] eyeLower = side == 0 ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
            Path area = maskPath;
            // maskPath becomes the eye-opening polygon used as the clip.
            fillMaskPath(area, eyeUpper, eyeLower);
            RectF b = bounds;
            // The box is the 2r square around the center. It holds both dots: the first reaches
            // about 0.46r plus its 0.20r radius from the center.
            b.set(ix - r, iy - r, ix + r, iy + r);
            int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bw = bx1 - bx0;
            int bh = by1 - by0;
            if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
            int w = Math.max(2, (int) Math.ceil(bw * 1.0f));
            int h = Math.max(2, (int) Math.ceil(bh * 1.0f));
            ensureBuffers(w, h);
            Bitmap bmp = maskBitmap;
            bmp.eraseColor(0);
            Canvas canvas = new Canvas(bmp);
            canvas.scale(w / (float) bw, h / (float) bh);
            canvas.translate(-bx0, -by0);
            canvas.save();
            canvas.clipPath(area);
            // Dot radii are 20% and 10% of r, with floors of 1.2 and 0.8 pixels. Each solidPaint
            // call resets the shared paint.
            canvas.drawCircle(hx, hy, Math.max(1.2f, 0.20f * r), solidPaint(255));
            canvas.drawCircle(hx2, hy2, Math.max(0.8f, 0.10f * r), solidPaint(200));
            canvas.restore();
            ByteBuffer buf = maskBuffer;
            buf.rewind();
            bmp.copyPixelsToBuffer(buf);
            maskX = bx0;
            maskY = by0;
            maskWidth = bw;
            maskHeight = bh;
            bitmapW = w;
            bitmapH = h;
            maskRowBytes = bmp.getRowBytes();
            // Mode 1 with white at 95% of the amount.
            blendYuv(out, rotation, 0xFFFFFF, 0.95f * amount, 1, 150f, 0f, 0.6f);
        }
    }

    /**
     * Draws count strokes per eye into a full-resolution mask and blends them in mode 2 toward the
     * luma of 0x1B1216. count is 16·density + 9, so density 0..1 gives 9 to 25 strokes and 0.5
     * gives 17. Length and width come from the left eye's span for both eyes, so the two sides
     * match.
     */
    public final void drawLashes(float amount, float density, JavaI420Buffer out, int rotation) {
        // Kirpikler, üst göz kapağı çizgisinden dışa doğru kavisli çizgiler olarak çizilir.
        int count = (int) (16f * density + 9f);
        EyeGeometry[] eyes = new EyeGeometry[]{leftEye, rightEye};
        // Stroke length scales with amount through LogFormat.scaleShift and with the left eye's
        // span.
        float reach = LogFormat.scaleShift(amount, 0.11f, 0.08f, eyes[0].span);
        // Width is 1.6% of span, at least 1 pixel.
        float thickness = Math.max(1f, eyes[0].span * 0.016f);
        for (EyeGeometry eye : eyes) {
            float[] lash = eye.upperX, lashY = eye.upperY;
            RectF b = bounds;
            // The box starts at the first lid point. It grows to each point's farthest reach along
            // the normal (1.6×reach) and along −dir, then by reach plus 3 pixels.
            b.set(lash[0], lashY[0], lash[0], lashY[0]);
            for (int i = 0; i < 9; i++) {
                b.union(eye.normalX * reach * 1.6f + lash[i], eye.normalY * reach * 1.6f + lashY[i]);
                b.union(lash[i] - eye.dirX * reach, lashY[i] - eye.dirY * reach);
            }
            b.inset(-reach - 3f, -reach - 3f);

            int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bw = bx1 - bx0;
            int bh = by1 - by0;
            if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
            int w = Math.max(2, (int) Math.ceil(bw * 1f));
            int h = Math.max(2, (int) Math.ceil(bh * 1f));
            ensureBuffers(w, h);
            Bitmap bmp = maskBitmap;
            bmp.eraseColor(0);
            Canvas c = new Canvas(bmp);
            c.scale(w / (float) bw, h / (float) bh);
            c.translate(-bx0, -by0);

            Paint p = paint;
            p.reset();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeWidth(thickness);
            p.setColor(0xFF000000);

            for (int i = 0; i < count; i++) {
                // q samples the lid evenly at the centers of count slots. ft maps it onto the
                // eight segments, and local is the fraction within one. The seg clamp keeps seg +
                // 1 inside the nine points.
                float q = (i + 0.5f) / count;
                float ft = 8f * q;
                int seg = (int) ft;
                if (seg > 7) seg = 7;
                float local = ft - seg;
                float sx = GeometryUtil.blend(lash[seg + 1], lash[seg], local, lash[seg]);
                float sy = GeometryUtil.blend(lashY[seg + 1], lashY[seg], local, lashY[seg]);
                // The sine term is about 0.45 at q = 0, 1 at q ≈ 0.44 and 0.16 at q = 1, so
                // strokes are longest a little before mid-lid.
                float length = LogFormat.scaleShift((float) Math.sin(((1.0 - q) * 0.8 + 0.05) * Math.PI), 0.65f, 0.35f, reach);
                // cantholBias tilts each stroke along the lid axis, from −0.45 at one end to +0.45
                // at the other. The tilted vector is normalized before it is scaled by length.
                float cantholBias = (q - 0.5f) * 0.9f;
                float bx = eye.dirX * cantholBias + eye.normalX, by = eye.dirY * cantholBias + eye.normalY, bl = (float) Math.hypot(bx, by);
                Path stroke = maskPath;
                stroke.rewind();
                stroke.moveTo(sx, sy);
                float ox = bx / bl * length, oy = by / bl * length;
                // The quadratic ends at the tip pulled back by 22% of the length along −dir, which
                // curls each stroke.
                stroke.quadTo(ox * 0.60f + sx, 0.60f * oy + sy,
                        sx + ox - eye.dirX * length * 0.22f, sy + oy - eye.dirY * length * 0.22f);
                c.drawPath(stroke, p);
            }

            ByteBuffer buf = maskBuffer;
            buf.rewind();
            bmp.copyPixelsToBuffer(buf);
            maskX = bx0;
            maskY = by0;
            maskWidth = bw;
            maskHeight = bh;
            bitmapW = w;
            bitmapH = h;
            maskRowBytes = bmp.getRowBytes();
            // Mode 2 pulls luma toward the near-black color's gray1; tintShare 0.8 adds most of its
            // chroma.
            blendYuv(out, rotation, 0x1B1216, 0.75f * amount, 2, 125f, 0.8f, 0.6f);
        }
    }

    /**
     * Lens tint, per eye: an iris ring tinted with the given color and broken by 22 erased radial
     * streaks, then a thin dark outer ring. Both are clipped to the eye opening.
     */
    public final void drawLens(int lensColor, float amount, JavaI420Buffer out, int rotation) {
        for (int side = 0; side < 2; side++) {
            int centerIdx = side == 0 ? 468 : 473;
            // irisR is averageSpan of the center landmark; eyes below 2 pixels are skipped.
            float irisR = averageSpan(centerIdx);
            if (irisR < 2f) continue;
            float cx = scaledX(centerIdx), cy = scaledY(centerIdx);

            int[] eyeUpper = side == 0 ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
            int[] eyeLower = side == 0 ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
            Path area = maskPath;
            fillMaskPath(area, eyeUpper, eyeLower);

            // The box reaches 1.2·irisR, which covers the 1.04·irisR gradient circle.
            float span = irisR * 1.2f;
            RectF b = bounds;
            b.set(cx - span, cy - span, cx + span, cy + span);
            int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bw = bx1 - bx0;
            int bh = by1 - by0;
            Paint p = paint;
            if (bw >= 2 && bh >= 2 && bw <= 4096 && bh <= 4096) {
                int w = Math.max(2, (int) Math.ceil(bw * 1f));
                int h = Math.max(2, (int) Math.ceil(bh * 1f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(w / (float) bw, h / (float) bh);
                c.translate(-bx0, -by0);

                c.save();
                c.clipPath(area);

                p.reset();
                p.setAntiAlias(true);
                // Alpha is 0 inside 34% of the radius, rises to 255 by 46%, stays opaque to 93%
                // and fades out at the rim, so the center stays untinted.
                p.setShader(new RadialGradient(cx, cy, irisR * 1.04f,
                        new int[]{Color.argb(0, 0, 0, 0), Color.argb(0, 0, 0, 0), Color.argb(255, 0, 0, 0), Color.argb(255, 0, 0, 0), Color.argb(0, 0, 0, 0)},
                        new float[]{0f, 0.34f, 0.46f, 0.93f, 1f}, Shader.TileMode.CLAMP));
                c.drawCircle(cx, cy, irisR * 1.04f, p);
                p.setShader(null);

                p.reset();
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(Math.max(0.8f, 0.05f * irisR));
                // DST_OUT lines with alpha 90..149 remove that fraction of coverage along 22
                // radial spokes. Each spoke runs from 45–60% to 80–95% of irisR, breaking the ring
                // into streaks.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                for (int i = 0; i < 22; i++) {
                    float fi = i;
                    // turns lies in [0, 2) and becomes an angle in [0, 2π).
                    float turns = fract(0.618f * fi) * 2f;
                    float rIn = (fract(fi * 0.37f) * 0.15f + 0.45f) * irisR;
                    float rOut = (fract(0.71f * fi) * 0.15f + 0.80f) * irisR;
                    int alpha = (int) (fract(0.29f * fi) * 60f) + 90;
                    p.setColor(Color.argb(alpha, 0, 0, 0));
                    double ang = (float) (turns * Math.PI);
                    c.drawLine((float) Math.cos(ang) * rIn + cx, (float) Math.sin(ang) * rIn + cy,
                            (float) Math.cos(ang) * rOut + cx, (float) Math.sin(ang) * rOut + cy, p);
                }
                p.setXfermode(null);
                c.restore();

                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0;
                maskY = by0;
                maskWidth = bw;
                maskHeight = bh;
                bitmapW = w;
                bitmapH = h;
                maskRowBytes = bmp.getRowBytes();
                // Mode 2 moves luma toward the tint color's luma; tintShare 1 applies its chroma
                // with the full coverage share.
                blendYuv(out, rotation, lensColor, 0.75f * amount, 2, 125f, 1f, 0.6f);
            }

            // The second pass rebuilds the clip path and reuses b, so its clamped box matches the
            // first pass.
            fillMaskPath(area, eyeUpper, eyeLower);
            int bx0f = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0f = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1f = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1f = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bwf = bx1f - bx0f;
            int bhf = by1f - by0f;
            if (bwf >= 2 && bhf >= 2 && bwf <= 4096 && bhf <= 4096) {
                int w = Math.max(2, (int) Math.ceil(bwf * 1f));
                int h = Math.max(2, (int) Math.ceil(bhf * 1f));
                ensureBuffers(w, h);
                Bitmap bmp = maskBitmap;
                bmp.eraseColor(0);
                Canvas c = new Canvas(bmp);
                c.scale(w / (float) bwf, h / (float) bhf);
                c.translate(-bx0f, -by0f);
                c.save();
                c.clipPath(area);
                p.reset();
                p.setAntiAlias(true);
                // Alpha is 0 up to 74% of 1.04·irisR, peaks at 96% and drops back to 0 at the rim.
                // This thin ring at the iris edge is darkened toward 0x15100E.
                p.setShader(new RadialGradient(cx, cy, irisR * 1.04f,
                        new int[]{Color.argb(0, 0, 0, 0), Color.argb(0, 0, 0, 0), Color.argb(255, 0, 0, 0), Color.argb(0, 0, 0, 0)},
                        new float[]{0f, 0.74f, 0.96f, 1f}, Shader.TileMode.CLAMP));
                c.drawCircle(cx, cy, irisR * 1.04f, p);
                p.setShader(null);
                c.restore();
                ByteBuffer buf = maskBuffer;
                buf.rewind();
                bmp.copyPixelsToBuffer(buf);
                maskX = bx0f;
                maskY = by0f;
                maskWidth = bwf;
                maskHeight = bhf;
                bitmapW = w;
                bitmapH = h;
                maskRowBytes = bmp.getRowBytes();
                blendYuv(out, rotation, 0x15100E, 0.40f * amount, 2, 125f, 0.7f, 0.6f);
            }
        }
    }

    /**
     * Returns a 24-bit RGB int or null. Numbers keep only their low 24 bits, so 0xFF112233 becomes
     * 0x112233 and alpha is dropped. Strings are trimmed and parsed with Color.parseColor (formats
     * like #RRGGBB, #AARRGGBB and color names), and any failure gives null. Other types, including
     * null, also give null.
     */
    public static Integer toColor(Object value) {
        if (value instanceof Number n) {
            return (int) (n.longValue() & 0xFFFFFF);
        }
        if (value instanceof String s) {
            try {
                return Color.parseColor(TextUtil.trim(s).toString()) & 0xFFFFFF;
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Numbers are clamped to 0..1, so 1.5 becomes 1 and −0.2 becomes 0. Anything else, including
     * numeric strings and null, yields the default.
     */
    public static float floatOrDefault(Object value, float defaultValue) {
        if (value instanceof Number n) return MathUtils.clampFloat(n.floatValue(), 0f, 1f);
        return defaultValue;
    }
    /**
     * Fractional part in [0, 1), also for negatives: fract(−0.25) is 0.75.
     */
    public static float fract(float v) { return v - (float) Math.floor(v); }
    /**
     * Eyeliner: a stroke along each upper lid, thickest mid-lid, plus a flick past upper point 0,
     * blended in mode 2 toward a near-black color. Sizes come from the left eye's span for both
     * eyes.
     */
    public final void drawLinerStroke(float amount, JavaI420Buffer out, int rotation) {
        EyeGeometry[] eyes = new EyeGeometry[]{leftEye, rightEye};
        // Base width: at amount 0.5 and span 60 it is (0.02 + 0.04)·60 = 3.6, never below 1.6.
        float radius = Math.max(1.6f, (amount * 0.04f + 0.04f) * eyes[0].span);
        // Flick length grows with amount through LogFormat.scaleShift, scaled by span.
        float flick = LogFormat.scaleShift(amount, 0.20f, 0.08f, eyes[0].span);
        for (EyeGeometry eye : eyes) {
            float[] px = eye.upperX, py = eye.upperY;
            RectF b = bounds;
            b.set(px[0], py[0], px[0], py[0]);
            for (int i = 0; i < 9; i++) {
                b.union(px[i], py[i]);
            }
            // The flick base lies flick beyond point 0 along −dir; the flick's end is lifted from
            // it along the normal.
            float baseX = px[0] - eye.dirX * flick;
            float baseY = py[0] - eye.dirY * flick;
            b.union(eye.normalX * flick + baseX, eye.normalY * flick + baseY);
            // A margin of twice the radius plus 3 pixels covers the widest stroke (about
            // 1.3·radius) and its round caps.
            b.inset(-radius * 2f - 3f, -radius * 2f - 3f);
            int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bw = bx1 - bx0, bh = by1 - by0;
            if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
            int w = Math.max(2, (int) Math.ceil(bw * 1.0f));
            int h = Math.max(2, (int) Math.ceil(bh * 1.0f));
            ensureBuffers(w, h);
            Bitmap bmp = maskBitmap;
            bmp.eraseColor(0);
            Canvas canvas = new Canvas(bmp);
            canvas.scale(w / (float) bw, h / (float) bh);
            canvas.translate(-bx0, -by0);
            Paint p = paint;
            p.reset();
            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setColor(0xFF000000);

            // The line is shifted 30% of the radius along the normal, to the upper-lid side of the
            // lid points.
            float offset = radius * 0.30f;
            for (int i = 0; i < 8; i++) {
                // Segment width is (0.75·sin(t·0.8π + 0.1π) + 0.55)·radius at segment center t.
                // That gives about 0.89·radius for the first and last segments and 1.29 in the
                // middle.
                p.setStrokeWidth(((float) Math.sin(((i + 0.5f) / 8f * 0.8 + 0.1) * Math.PI) * 0.75f + 0.55f) * radius);
                canvas.drawLine(eye.normalX * offset + px[i], eye.normalY * offset + py[i],
                        eye.normalX * offset + px[i + 1], eye.normalY * offset + py[i + 1], p);
            }

            p.setStrokeWidth(radius * 0.85f);
            // The flick runs from the offset tip at point 0 to 55% of the way along the normal
            // from its base.
            float tipX = eye.normalX * offset + px[0], tipY = eye.normalY * offset + py[0];
            float flickX = eye.normalX * flick * 0.55f + baseX;
            float flickY = eye.normalY * flick * 0.55f + baseY;
            canvas.drawLine(tipX, tipY, flickX, flickY, p);

            ByteBuffer buf = maskBuffer;
            buf.rewind();
            bmp.copyPixelsToBuffer(buf);
            maskX = bx0; maskY = by0; maskWidth = bw; maskHeight = bh;
            bitmapW = w; bitmapH = h; maskRowBytes = bmp.getRowBytes();
            // Strength is min(1, 0.7·amount + 0.3)·0.9: 0.9 at amount 1 and 0.585 at 0.5.
            blendYuv(out, rotation, 0x1B1216, Math.min(1f, 0.7f * amount + 0.3f) * 0.9f, 2, 125f, 0.8f, 0.6f);
        }
    }

    /**
     * Sparkles: dots scattered over the region above each upper lid, some with cross flares,
     * twinkling over time. The eye opening is cleared, and the result is lightened and tinted.
     */
    public final void drawSparkles(int color, float amount, JavaI420Buffer out, int rotation) {
        // 12 dots at amount 0, rising to 42 at amount 1.
        int count = (int) (30f * amount + 12f);
        float time = System.currentTimeMillis() % 100_000L / 1000f * 3f;
        EyeGeometry[] eyes = new EyeGeometry[]{leftEye, rightEye};
        for (int group = 0; group < 2; group++) {
            EyeGeometry eye = eyes[group];
            Path area = maskPath;
            fillEyeOutline(area, eye, 1f);
            RectF b = bounds;
            area.computeBounds(b, true);
            // The box is the scale-1 shadow outline's bounds plus 3 pixels.
            b.inset(-3f, -3f);
            int[] idx = eye == leftEye ? LEFT_EYE_UPPER : RIGHT_EYE_UPPER;
            int[] lidx = eye == leftEye ? LEFT_EYE_LOWER : RIGHT_EYE_LOWER;
            // The second eye offsets every index-based fraction and the twinkle phase by 1.3, so
            // the two eyes don't mirror each other.
            float phase = eye == leftEye ? 0f : 1.3f;
            int bx0 = MathUtils.clampInt((int) Math.floor(b.left), 0, (int) frameScaleX);
            int by0 = MathUtils.clampInt((int) Math.floor(b.top), 0, (int) frameScaleY);
            int bx1 = MathUtils.clampInt((int) Math.ceil(b.right), 0, (int) frameScaleX);
            int by1 = MathUtils.clampInt((int) Math.ceil(b.bottom), 0, (int) frameScaleY);
            int bw = bx1 - bx0;
            int bh = by1 - by0;
            if (bw < 2 || bh < 2 || bw > 4096 || bh > 4096) continue;
            int w = Math.max(2, (int) Math.ceil(bw * 1f));
            int h = Math.max(2, (int) Math.ceil(bh * 1f));
            ensureBuffers(w, h);
            Bitmap bmp = maskBitmap;
            bmp.eraseColor(0);
            Canvas c = new Canvas(bmp);
            c.scale(w / (float) bw, h / (float) bh);
            c.translate(-bx0, -by0);

            for (int i = 0; i < count; i++) {
                float fi = i;
                // angle in [0, 1) picks a position along the upper lid's eight segments,
                // interpolated the same way as the lashes.
                float angle = fract(0.618f * fi + 0.13f + phase);
                float position = angle * 8f;
                int seg = (int) position;
                if (seg > 7) seg = 7;
                float local = position - seg;
                float k = fract(0.7548f * fi + 0.31f);
                // Height above the lid: the sine of angle^0.8·π is 0 at both lid ends, so sparkles
                // hug the lid there and rise mid-lid. k adds per-dot variation.
                float span = LogFormat.scaleShift(k, 0.80f, 0.15f,
                        LogFormat.scaleShift((float) Math.sin(Math.pow(angle, 0.8) * Math.PI), 0.46f, 0.12f, eye.span));
                float x = eye.normalX * span + GeometryUtil.blend(eye.upperX[seg + 1], eye.upperX[seg], local, eye.upperX[seg]);
                float y = eye.normalY * span + GeometryUtil.blend(eye.upperY[seg + 1], eye.upperY[seg], local, eye.upperY[seg]);
                // Radius is 0.6 to 1.6 times 1.4% of span, at least 1.1 pixels.
                float r = Math.max(1.1f, (fract(0.37f * fi) + 0.6f) * (eye.span * 0.014f));
                // Brightness varies with index and time, clamped to 0..255. solidPaint and
                // strokePaint both reset the shared paint, so each draw sets its own alpha.
                int alpha = MathUtils.clampInt((int) LogFormat.scaleShift((float) Math.sin(1.9f * fi + time + phase), 0.5f, 0.5f, 255f), 0, 255);
                c.drawCircle(x, y, r, solidPaint(alpha));
                // Every third dot gets a plus-shaped flare, 2.2·r long each way, at 70% of its
                // alpha.
                if (i % 3 == 0) {
                    Paint p = strokePaint(Math.max(0.8f, r * 0.5f), (int) (alpha * 0.7f));
                    c.drawLine(x - r * 2.2f, y, x + r * 2.2f, y, p);
                    c.drawLine(x, y - r * 2.2f, x, y + r * 2.2f, p);
                }
            }
            // Clearing the eye opening last removes any dot that landed on the eye.
            fillMaskPath(area, idx, lidx);
            Paint p = paint;
            p.reset();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            c.drawPath(area, p);
            p.setXfermode(null);
            ByteBuffer buf = maskBuffer;
            buf.rewind();
            bmp.copyPixelsToBuffer(buf);
            maskX = bx0;
            maskY = by0;
            maskWidth = bw;
            maskHeight = bh;
            bitmapW = w;
            bitmapH = h;
            maskRowBytes = bmp.getRowBytes();
            // Mode 1 lightens toward 235 with a 35% chroma share toward the sparkle color.
            blendYuv(out, rotation, color, 0.95f * amount, 1, 150f, 0.35f, 0.6f);
        }
    }

    /**
     * Builds a closed region over the upper lid: forward along the nine upper points, then back
     * along the same points pushed along the normal by bag. bulge = sin((i/8)^0.8·π) is 0 at both
     * corners and peaks where (i/8)^0.8 = 0.5, at i ≈ 3.4, so the region is tallest slightly
     * toward point 0. sockScale multiplies the height, which the shadow passes use to nest
     * outlines. It rewinds path first, so callers can pass a used one.
     */
    public static void fillEyeOutline(Path path, EyeGeometry eye, float sockScale) {
        path.rewind();
        float[] px = eye.upperX, py = eye.upperY;
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < 9; i++) path.lineTo(px[i], py[i]);
        for (int i = 8; i >= 0; --i) {
            float bulge = (float) Math.sin(Math.pow(i / 8f, 0.8) * Math.PI);
            float bag = LogFormat.scaleShift(bulge, 0.46f, 0.12f, eye.span * sockScale);
            path.lineTo(eye.normalX * bag + px[i], eye.normalY * bag + py[i]);
        }
        path.close();
    }

    /**
     * Copies the nine upper and lower lid points into eye, then derives span, a unit axis dir from
     * upper point 0 to point 8, and a unit normal perpendicular to it. It must run after landmarks
     * and frameScale are set for the frame.
     */
    public final void updateEyeGeometry(EyeGeometry eye, int[] upperIdx, int[] lowerIdx) {
        for (int i = 0; i < 9; i++) {
            eye.upperX[i] = scaledX(upperIdx[i]);
            eye.upperY[i] = scaledY(upperIdx[i]);
            eye.lowerX[i] = scaledX(lowerIdx[i]);
            eye.lowerY[i] = scaledY(lowerIdx[i]);
        }
        float x = eye.upperX[8] - eye.upperX[0], y = eye.upperY[8] - eye.upperY[0];
        // span is floored at 4 pixels, so the division below stays well defined when the corners
        // nearly coincide.
        eye.span = Math.max(4f, (float) Math.hypot(x, y));
        eye.dirX = x / eye.span;
        eye.dirY = y / eye.span;

        // (dirY, −dirX) is dir turned a quarter turn; for a level eye with dir (1, 0) it is (0,
        // −1), pointing up in image coordinates.
        float nx = eye.dirY, ny = -eye.dirX;
        float gapX = 0f, gapY = 0f;
        // The summed upper-minus-lower offset over points 3..5 shows which side the upper lid is
        // on. If the normal points the other way it is flipped, so it always points from the lower
        // lid toward the upper one.
        for (int i = 3; i < 6; i++) {
            gapX += eye.upperX[i] - scaledX(lowerIdx[i]);
            gapY += eye.upperY[i] - scaledY(lowerIdx[i]);
        }
        if (gapX * nx + gapY * ny < 0f) {
            nx = -nx;
            ny = -ny;
        }
        eye.normalX = nx;
        eye.normalY = ny;
    }

    /**
     * Mean pixel distance from center to indices center+1 through center+4. The caller must make
     * sure landmarks reaches index center+4.
     */
    public final float averageSpan(int center) {
        float sum = 0f;
        for (int k = 1; k <= 4; k++) {
            sum += (float) Math.hypot(scaledX(center + k) - scaledX(center), scaledY(center + k) - scaledY(center));
        }
        return sum / 4f;
    }

    /**
     * Adds one open contour through the given landmarks, shifted by (dx, dy). It doesn't rewind,
     * so successive calls append separate contours to the same path, and nothing is closed, which
     * suits stroking.
     */
    public final void appendPolyline(Path path, int[] indices, float dx, float dy) {
        for (int i = 0; i < indices.length; i++) {
            float x = scaledX(indices[i]) + dx;
            float y = scaledY(indices[i]) + dy;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
    }

    /**
     * Closed polygon: every upper point forward, then every lower point backward. Unlike
     * fillMaskPath it keeps both end points of the lower row, which suits brows whose two rows
     * have distinct ends.
     */
    public final void fillBrowPath(Path path, int[] upperIdx, int[] lowerIdx) {
        path.rewind();
        for (int i = 0; i < upperIdx.length; i++) {
            if (i == 0) path.moveTo(scaledX(upperIdx[i]), scaledY(upperIdx[i]));
            else path.lineTo(scaledX(upperIdx[i]), scaledY(upperIdx[i]));
        }
        for (int i = lowerIdx.length - 1; i >= 0; --i) {
            path.lineTo(scaledX(lowerIdx[i]), scaledY(lowerIdx[i]));
        }
        path.close();
    }

    /**
     * Closed eye-opening polygon: all upper points forward, then the lower points backward without
     * their first and last entries, which are the same landmarks as the upper corners.
     */
    public final void fillMaskPath(Path path, int[] upperIdx, int[] lowerIdx) {
        path.rewind();
        for (int i = 0; i < upperIdx.length; i++) {
            if (i == 0) path.moveTo(scaledX(upperIdx[i]), scaledY(upperIdx[i]));
            else path.lineTo(scaledX(upperIdx[i]), scaledY(upperIdx[i]));
        }
        // Starts at length − 2 and stops before 0, so a nine-point lower row contributes points 7
        // down to 1.
        for (int i = lowerIdx.length - 2; i > 0; --i) {
            path.lineTo(scaledX(lowerIdx[i]), scaledY(lowerIdx[i]));
        }
        path.close();
    }

    /**
     * Draws a soft ellipse: a unit gradient circle from alpha at the center to 0 at the rim, moved
     * to (cx, cy), turned by angle degrees and stretched to radii rx and ry. save/restore keeps
     * the transform out of later draws; it uses the shared paint.
     */
    public final void drawSoftOval(Canvas canvas, float cx, float cy, float rx, float ry, float angle, int alpha) {
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(angle);
        canvas.scale(rx, ry);
        Paint p = paint;
        p.reset();
        p.setAntiAlias(true);
        p.setShader(new RadialGradient(0f, 0f, 1f, Color.argb(alpha, 0, 0, 0), Color.argb(0, 0, 0, 0), Shader.TileMode.CLAMP));
        canvas.drawCircle(0f, 0f, 1f, p);
        p.setShader(null);
        canvas.restore();
    }

    /**
     * Prepares maskBitmap as a w×h ALPHA_8 bitmap and makes maskBuffer large enough for its bytes.
     * The bitmap is allocated as one long row of bitmapCapacity pixels, so reconfigure can reshape
     * it into any w×h that fits that allocation without creating a new bitmap.
     */
    public final void ensureBuffers(int w, int h) {
        int need = w * h;
        if (maskBitmap == null || bitmapCapacity < need) {
            // The old bitmap is recycled before it is replaced, which releases its pixels.
            if (maskBitmap != null) maskBitmap.recycle();
            // Capacity gets 25% plus 1024 pixels of headroom: a need of 5000 allocates 1250 + 5000
            // + 1024 = 7274, so small growth doesn't reallocate every frame.
            bitmapCapacity = need / 4 + need + 1024;
            maskBitmap = Bitmap.createBitmap(bitmapCapacity, 1, Bitmap.Config.ALPHA_8);
            maskBuffer = ByteBuffer.allocate(bitmapCapacity + 64);
        }
        // reconfigure keeps the allocation and changes only the shape. Row bytes may exceed w,
        // which is why the byte count below uses getRowBytes.
        maskBitmap.reconfigure(w, h, Bitmap.Config.ALPHA_8);
        int bytes = maskBitmap.getRowBytes() * h;
        // The buffer must hold the whole bitmap for copyPixelsToBuffer; it grows with 64 spare
        // bytes.
        if (maskBuffer.capacity() < bytes) maskBuffer = ByteBuffer.allocate(bytes + 64);
    }

    /**
     * Mixes the current mask into the I420 planes of out. Coverage is bilinearly upsampled from
     * bitmapW×bitmapH to maskWidth×maskHeight and scaled by amount. It then changes luma according
     * to lumaMode and, at even pixels, pulls U and V toward the color's chroma by a tintShare
     * share. The mask box is in upright coordinates, so each mask row and column is walked in the
     * buffer direction that rotation implies. There are no per-pixel bounds checks; it relies on
     * the caller's clamped box and on out matching the tracked frame's size.
     */
    public final void blendYuv(JavaI420Buffer out, int rotation, int color, float amount, int lumaMode, float grayNorm, float tintShare, float grayFloor) {
        // amount is clamped to 0..1 and scaled to 0..256, so 0.5 gives 128; a zero strength skips
        // all work.
        int strength = (int) (MathUtils.clampFloat(amount, 0f, 1f) * 256f);
        if (strength == 0) return;
        int r = (color >> 16) & 255, g = (color >> 8) & 255, b = color & 255;
        // gray1, uTarget and vTarget use the integer BT.601 coefficients (66/129/25, −38/−74/112,
        // 112/−94/−18), rounding with 128 and offsetting by 16 and 128.
        int gray1 = (LogFormat.mulAdd(b, 25, g * 129 + r * 66, 128) >> 8) + 16;
        int uTarget = (LogFormat.mulAdd(b, 112, r * -38 - g * 74, 128) >> 8) + 128;
        int vTarget = (r * 112 - g * 94 - b * 18 + 128 >> 8) + 128;
        // gray is the color's luma relative to grayNorm on a 0..256 scale, floored at
        // grayFloor·256. gray1 90 with grayNorm 150 gives 153, raised to 192 when grayFloor is
        // 0.75. In mode 0 a pixel with cover 255 then keeps 192/256 = 75% of its luma.
        int gray = (int) MathUtils.clampFloat(gray1 / grayNorm * 256f, grayFloor * 256f, 256f);
        // chromaShare is tintShare on a 0..256 scale; 0 turns off the U/V update.
        int chromaShare = (int) (tintShare * 256f);

        int width = out.getWidth();
        int height = out.getHeight();
        ByteBuffer yy = out.getDataY(), uu = out.getDataU(), vv = out.getDataV();
        int strideY = out.getStrideY(), strideU = out.getStrideU(), strideV = out.getStrideV();
        byte[] buf = maskBuffer.array();
        // When the bitmap is full size, coverage is read directly; otherwise the per-column
        // lookups are built once per call.
        boolean direct = bitmapW == maskWidth && bitmapH == maskHeight;
        if (!direct) {
            if (lutNear.length < maskWidth) {
                lutNear = new int[maskWidth];
                lutFar = new int[maskWidth];
                lutWeight = new int[maskWidth];
            }
            // Pixel-center mapping: source x = (dx + 0.5)·bitmapW/maskWidth − 0.5, clamped. For
            // maskWidth 100 and bitmapW 12, dx 50 gives 5.56, so columns 5 and 6 with weight 143.
            float sc = bitmapW / (float) maskWidth;
            for (int dx = 0; dx < maskWidth; dx++) {
                float ax = MathUtils.clampFloat((dx + 0.5f) * sc - 0.5f, 0f, bitmapW - 1);
                int nb = (int) ax;
                lutNear[dx] = nb;
                lutFar[dx] = Math.min(nb + 1, bitmapW - 1);
                lutWeight[dx] = (int) ((ax - nb) * 256f);
            }
        }
        float sr = bitmapH / (float) maskHeight;
        // The mask origin is mapped into buffer coordinates; the two 16-bit fields are unpacked
        // below.
        int packed = rotatePixel(maskX, maskY, rotation, width, height);
        int cx = packed >> 16;
        int cy = packed & 0xFFFF;
        // Maskenin bir satırı ve bir sütunu için hedef tampondaki x/y adımları
        int rowX = 0;
        int rowY = 0;
        int colX = 0;
        int colY = 0;
        // Buffer step per mask row (rowX, rowY) and per mask column (colX, colY), matching
        // rotatePixel. At 90°, one upright row down raises buffer x by 1, and one upright column
        // right lowers buffer y by 1.
        switch (rotation) {
            case 90 -> {
                rowX = 1;
                rowY = 0;
                colX = 0;
                colY = -1;
            }
            case 180 -> {
                rowX = 0;
                rowY = -1;
                colX = -1;
                colY = 0;
            }
            case 270 -> {
                rowX = -1;
                rowY = 0;
                colX = 0;
                colY = 1;
            }
            default -> {
                rowX = 0;
                rowY = 1;
                colX = 1;
                colY = 0;
            }
        }

        for (int dy = 0; dy < maskHeight; dy++) {
            int row0 = maskRowBytes * dy, row1, weight;
            if (!direct) {
                // The vertical source row and weight follow the same pixel-center mapping with
                // bitmapH/maskHeight. In direct mode both rows are the same and the weight is 0.
                float ay = MathUtils.clampFloat((dy + 0.5f) * sr - 0.5f, 0f, bitmapH - 1);
                int iy = (int) ay;
                row0 = maskRowBytes * iy;
                row1 = Math.min(iy + 1, bitmapH - 1) * maskRowBytes;
                weight = (int) ((ay - iy) * 256f);
            } else {
                row1 = row0;
                weight = 0;
            }
            int bx = dy * rowX + cx, by = dy * rowY + cy;
            for (int dx = 0; dx < maskWidth; dx++) {
                int cover;
                if (direct) {
                    cover = buf[row0 + dx] & 0xFF;
                } else {
                    int nx = lutNear[dx], fx = lutFar[dx], wx = lutWeight[dx];
                    int wn = 256 - wx;
                    int top = (buf[row0 + fx] & 0xFF) * wx + (buf[row0 + nx] & 0xFF) * wn;
                    int bot = (buf[row1 + fx] & 0xFF) * wx + (buf[row1 + nx] & 0xFF) * wn;
                    // top and bot carry a 256 horizontal scale and the vertical weight adds
                    // another, so >> 16 brings coverage back to 0..255.
                    cover = bot * weight + (256 - weight) * top >> 16;
                }
                if (cover == 0) continue;
                // Coverage is scaled by the strength; pixels that reach 0 are skipped without
                // touching any plane.
                if ((cover = cover * strength >> 8) == 0) continue;

                int x = dx * colX + bx, y = dx * colY + by;
                // x and y are full-resolution buffer coordinates; Y is addressed with its own
                // stride.
                int idx = y * strideY + x;
                int lum = yy.get(idx) & 0xFF;
                // Mode 0 darkens multiplicatively, lum − (256 − gray)·lum·cover/65280: lum 200
                // with gray 128 and cover 255 becomes 100. Mode 1 lightens toward 235: lum 135
                // with cover 128 becomes 185, and pixels at 235 or above stay put. Any other mode
                // moves lum linearly toward gray1 by cover/255.
                lum = switch (lumaMode) {
                    case 0 -> lum - (256 - gray) * (lum * cover) / 65280;
                    case 1 -> lum < 235 ? lum + (235 - lum) * cover / 255 : lum;
                    default -> lum + (gray1 - lum) * cover / 255;
                };
                yy.put(idx, (byte) MathUtils.clampInt(lum, 0, 255));
                // I420 chroma is half resolution, so only the even-x, even-y pixel of each 2×2
                // block updates U and V. chromaStep = cover·chromaShare/256 sets how far each moves toward
                // its target.
                if (chromaShare > 0 && (x & 1) == 0 && (y & 1) == 0) {
                    int halfY = y >> 1, halfX = x >> 1;
                    int uIdx = halfY * strideU + halfX;
                    int vIdx = halfY * strideV + halfX;
                    int chromaStep = cover * chromaShare >> 8;
                    int u = uu.get(uIdx) & 0xFF;
                    int v = vv.get(vIdx) & 0xFF;
                    uu.put(uIdx, (byte) MathUtils.clampInt((uTarget - u) * chromaStep / 255 + u, 0, 255));
                    vv.put(vIdx, (byte) MathUtils.clampInt((vTarget - v) * chromaStep / 255 + v, 0, 255));
                }
            }
        }
    }

    /**
     * Maps an upright-frame point into buffer coordinates for rotation 90, 180 or 270; other
     * values pass through. The result is clamped to the w×h buffer and packed with x in the high
     * 16 bits and y in the low 16. At rotation 90 with h 640, upright (10, 20) maps to (20, 629).
     */
    public static int rotatePixel(int x, int y, int rotation, int w, int h) {
        int ax = x, ay = y;
        if (rotation == 90) { ax = y; ay = h - 1 - x; }
        else if (rotation == 180) { ax = w - 1 - x; ay = h - 1 - y; }
        else if (rotation == 270) { ax = w - 1 - y; ay = x; }
        ax = MathUtils.clampInt(ax, 0, w - 1);
        ay = MathUtils.clampInt(ay, 0, h - 1);
        return (ax << 16) | ay;
    }

    /**
     * Converts a landmark index to an upright-frame pixel; landmarks and frameScale must belong to
     * the same frame.
     */
    public final float scaledX(int index) { return landmarks[index * 2] * frameScaleX; }
    public final float scaledY(int index) { return landmarks[index * 2 + 1] * frameScaleY; }

    /**
     * Resets the shared paint to a black fill with the given alpha; only alpha matters for the
     * ALPHA_8 masks. The returned object is the shared paint itself.
     */
    public final Paint solidPaint(int alpha) {
        Paint p = paint;
        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.argb(alpha, 0, 0, 0));
        return p;
    }

    /**
     * Same fill as solidPaint with the mask filter explicitly cleared; callers such as the brow
     * pass adjust the returned paint further.
     */
    public final Paint fillPaint(int alpha) {
        Paint p = paint;
        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.argb(alpha, 0, 0, 0));
        p.setMaskFilter(null);
        return p;
    }

    /**
     * Round-capped, round-joined stroke of the given width and alpha, set on the shared paint.
     */
    public final Paint strokePaint(float width, int alpha) {
        Paint p = paint;
        p.reset();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeWidth(width);
        p.setColor(Color.argb(alpha, 0, 0, 0));
        return p;
    }
}
