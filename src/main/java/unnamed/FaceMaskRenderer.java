/*
 * Draws face decorations into WebRTC I420 video frames. drawFaceOverlays asks the landmark tracker
 * for face points normalized to the upright (rotated) image. It turns them into a padded box
 * around the face and draws each requested mode into a reusable ARGB bitmap covering only that
 * box. It then alpha-blends the non-transparent pixels back into the output buffer as Y, U and V
 * values. mapCoordinate links upright coordinates to the unrotated buffer for both frameToBitmap,
 * which builds a small upright RGB copy of a frame, and the blend step. outputBitmap and
 * pixelBuffer are per-instance scratch state kept at the same size and reused between frames,
 * while image masks and their decoded bitmaps live in static state in ImageMasks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

public final class FaceMaskRenderer {
    // Longest side of the downscaled frame handed to the landmark detector.
    private static final int MAX_ANALYSIS_SIZE = 320;

    /**
     * Asked to load its model on every drawFaceOverlays call; a null faceLandmarker afterwards
     * makes the call return without drawing.
     */
    public final FaceLandmarkTracker landmarker;

    /**
     * Overlay canvas sized exactly to the current face box; kept across frames and only recycled
     * and reallocated when that size changes.
     */
    public Bitmap outputBitmap;

    /**
     * Receives the pixels read back from outputBitmap; once a bitmap exists its length equals the
     * bitmap's width times height, since both are replaced together.
     */
    public int[] pixelBuffer;

    /**
     * Starts with an empty pixel buffer and no bitmap, so the first frame with a large enough face
     * box allocates both.
     */
    public FaceMaskRenderer(FaceLandmarkTracker faceLandmarker) {
        this.landmarker = faceLandmarker;
        pixelBuffer = new int[0];
    }

    /**
     * Converts an I420 frame into a rotated ARGB bitmap whose longest side is at most
     * {@link #MAX_ANALYSIS_SIZE} pixels.
     */
    public static Bitmap frameToBitmap(VideoFrame.I420Buffer buffer, int rotationDegree, int rotatedWidth, int rotatedHeight) {
        // Never upscales: the factor is at most 1, and for a 640x480 upright size it is 320/640 =
        // 0.5, giving a 320x240 bitmap.
        float scale = Math.min(1.0F, (float) MAX_ANALYSIS_SIZE / Math.max(rotatedWidth, rotatedHeight));
        // Truncation can give 0 for very thin frames, so at least one pixel per side is kept.
        int scaledWidth = Math.max(1, (int) (rotatedWidth * scale));
        int scaledHeight = Math.max(1, (int) (rotatedHeight * scale));
        int[] pixels = new int[scaledWidth * scaledHeight];
        ByteBuffer dataY = buffer.getDataY();
        ByteBuffer dataU = buffer.getDataU();
        ByteBuffer dataV = buffer.getDataV();
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        for (int row = 0; row < scaledHeight; row++) {
            // Nearest-neighbour sampling at the center of each output pixel, in upright
            // coordinates: with scale 0.5, row 0 reads source row 1 and row 239 reads row 479. The
            // clamp keeps the last row from rounding past the edge.
            int sourceY = (int) ((row + 0.5F) / scale);
            int maxY = rotatedHeight - 1;
            if (sourceY > maxY) {
                sourceY = maxY;
            }
            for (int col = 0; col < scaledWidth; col++) {
                int sourceX = (int) ((col + 0.5F) / scale);
                int maxX = rotatedWidth - 1;
                if (sourceX > maxX) {
                    sourceX = maxX;
                }
                // Turns the upright sample point into buffer coordinates, with x in the upper 16
                // bits and y in the lower 16, which assumes both fit in 16 bits.
                int mapped = mapCoordinate(sourceX, sourceY, rotationDegree, width, height);
                int y = mapped & 0xffff;
                int luma = (dataY.get(buffer.getStrideY() * y + (mapped >> 16)) & 0xff) - 16;
                // Chroma planes are half size in both directions: mapped >> 17 drops y and one bit
                // of x, so buffer pixel (101, 51) reads chroma sample (50, 25).
                int chromaRow = y >> 1;
                int chromaOffsetU = buffer.getStrideU() * chromaRow;
                int chromaCol = mapped >> 17;
                int u = (dataU.get(chromaOffsetU + chromaCol) & 0xff) - 128;
                int v = (dataV.get(buffer.getStrideV() * chromaRow + chromaCol) & 0xff) - 128;
                // Fixed-point BT.601 limited-range YUV to RGB, with factors scaled by 256 and 128
                // added for rounding before the shift. For Y 235 and U = V = 128: luma 219,
                // 219*298 + 128 = 65390, and >> 8 gives 255, white. In the green line the shift
                // binds after the additions.
                int scaledLuma = luma * 298;
                int red = MathUtils.clampInt(LogFormat.mulAdd(v, 409, scaledLuma, 128) >> 8, 0, 255);
                int green = MathUtils.clampInt(scaledLuma - u * 100 - v * 208 + 128 >> 8, 0, 255);
                // Packed as opaque ARGB: alpha 0xff, red in bits 16 to 23, green in bits 8 to 15,
                // blue in the low byte.
                pixels[row * scaledWidth + col] = MathUtils.clampInt(LogFormat.mulAdd(u, 516, scaledLuma, 128) >> 8, 0, 255)
                        | (red << 16 | 0xff000000 | green << 8);
            }
        }
        return Bitmap.createBitmap(pixels, scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Maps a point of the rotated image back into the unrotated buffer. The result packs the
     * x coordinate in the upper 16 bits and the y coordinate in the lower 16 bits.
     */
    public static int mapCoordinate(int x, int y, int rotationDegree, int width, int height) {
        // Undoes the frame rotation. For a 640x480 buffer the upright point (10, 20) maps to (20,
        // 469) at 90, to (629, 459) at 180 and to (619, 10) at 270; any other angle, 0 included,
        // keeps the point as is.
        if (rotationDegree != 90) {
            if (rotationDegree != 180) {
                if (rotationDegree == 270) {
                    int mappedX = width - 1 - y;
                    y = x;
                    x = mappedX;
                }
            } else {
                x = width - 1 - x;
                y = height - 1 - y;
            }
        } else {
            int mappedX = y;
            y = height - 1 - x;
            x = mappedX;
        }
        // Clamping keeps out-of-range input inside the buffer; a zero width or height makes
        // clampInt throw, since the range would end at -1.
        return MathUtils.clampInt(x, 0, width - 1) << 16 | MathUtils.clampInt(y, 0, height - 1);
    }

    /**
     * Draws every mode named in modes onto the face in frameBuffer and blends the result into
     * javaI420Buffer. Overlay positions are computed from frameBuffer's size but written with
     * javaI420Buffer's size, so the two are expected to match. Each element of modes is cast to
     * String. The call returns without changes when the model is missing, no face is found or the
     * face box is smaller than 8 pixels on a side.
     */
    public final void drawFaceOverlays(VideoFrame.I420Buffer frameBuffer, JavaI420Buffer javaI420Buffer, int rotationDegree, ArrayList modes) {
        this.landmarker.loadModel();
        int width = frameBuffer.getWidth();
        int height = frameBuffer.getHeight();
        // A quarter-turn swaps the sides: a 640x480 buffer at 90 or 270 degrees becomes a 480x640
        // upright image, the space all landmark math below uses.
        boolean rotated = rotationDegree % 180 != 0;
        int outWidth = rotated ? height : width;
        int outHeight = rotated ? width : height;
        if (this.landmarker.landmarker == null) {
            return;
        }
        // The result is a flat array of x, y pairs normalized to the upright size; null means no
        // face, and the frame is left untouched.
        float[] faceLandmarks = this.landmarker.trackFace(new FrameLandmarkTask(this, frameBuffer, rotationDegree, outWidth, outHeight, 1));
        if (faceLandmarks == null) {
            return;
        }
        float rotatedWidth = (float) outWidth;
        float rotatedHeight = (float) outHeight;
        // An odd-length array ignores its last value. With no landmarks at all the bounds stay
        // inverted, the overlay width below comes out negative and nothing is drawn.
        int landmarkCount = faceLandmarks.length / 2;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;

        for (int landmarkIndex = 0; landmarkIndex < landmarkCount; landmarkIndex++) {
            int pairIndex = landmarkIndex * 2;
            float absX = faceLandmarks[pairIndex] * rotatedWidth;
            float absYFloat = faceLandmarks[pairIndex + 1] * rotatedHeight;
            if (absX < minX) {
                minX = absX;
            }

            if (absX > maxX) {
                maxX = absX;
            }

            if (absYFloat < minY) {
                minY = absYFloat;
            }

            if (absYFloat > maxY) {
                maxY = absYFloat;
            }
        }

        // Overlay area: the face box widened sideways and downwards, and extended upwards for headwear.
        float faceWidth = maxX - minX;
        // The box grows by 40% of the face width to the left, right and bottom, and by 90% of it
        // upward. A face spanning x 100..200 and y 150..300 gives a box of x 60..240 and y 60..340
        // before clamping to the image.
        float padding = 0.4F * faceWidth;
        float ovMinX = minX - padding;
        float ovMinY = minY - faceWidth * 0.9F;
        float ovMaxX = maxX + padding;
        float ovMaxY = maxY + padding;
        if (ovMinX < 0.0F) {
            ovMinX = 0.0F;
        }

        if (ovMinY < 0.0F) {
            ovMinY = 0.0F;
        }

        if (ovMaxX > rotatedWidth) {
            ovMaxX = rotatedWidth;
        }

        if (ovMaxY > rotatedHeight) {
            ovMaxY = rotatedHeight;
        }
        float[] landmarks = faceLandmarks;

        // Floats are truncated, so the box can lose up to a pixel on each side.
        int overlayLeft = (int) ovMinX;
        int overlayTop = (int) ovMinY;
        int overlayWidth = (int) (ovMaxX - ovMinX);
        int overlayHeight = (int) (ovMaxY - ovMinY);
        if (overlayWidth >= 8 && overlayHeight >= 8) {
            Bitmap overlay = this.outputBitmap;
            // The bitmap is reused only at exactly the same size; otherwise the old one is
            // recycled and a new bitmap and a matching pixel buffer are made, which keeps the
            // getPixels call below in bounds.
            if (overlay == null || overlay.getWidth() != overlayWidth || overlay.getHeight() != overlayHeight) {
                if (overlay != null) {
                    overlay.recycle();
                }

                overlay = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888);
                this.outputBitmap = overlay;
                this.pixelBuffer = new int[overlayWidth * overlayHeight];
            }

            // Clears the previous frame's drawing; the blend skips only fully transparent pixels,
            // so anything left here would be stamped into the video again.
            overlay.eraseColor(0);
            Canvas canvas = new Canvas(overlay);
            // Drawing code works in full-image upright coordinates; this shift keeps only the box,
            // and anything drawn outside it is clipped.
            canvas.translate(-(float) overlayLeft, -(float) overlayTop);
            int modeCount = modes.size();
            int modeIndex = 0;

            // Modes are drawn in list order, later ones on top; a duplicate name is drawn twice.
            while (modeIndex < modeCount) {
                Object item = modes.get(modeIndex);
                modeIndex++;
                String mode = (String) item;

                FacePoint leftEye = FaceGeometry.midpoint(
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 33),
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 133));
                FacePoint rightEye = FaceGeometry.midpoint(
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 362),
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 263));
                // faceSpan, the distance between landmarks 234 and 454, is the unit for every size
                // drawn below.
                float faceSpan = FaceGeometry.distance(
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 234),
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 454));
                // Tilt of the line from leftEye to rightEye: 0 when both are level, positive when
                // rightEye is lower, since y grows downward.
                double angleRad = (float) Math.atan2(rightEye.y - leftEye.y, rightEye.x - leftEye.x);
                float angleDeg = (float) Math.toDegrees(angleRad);
                FacePoint faceCenter = FaceGeometry.midpoint(
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 234),
                        FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 454));
                float cos = (float) Math.cos(angleRad);
                float sin = (float) Math.sin(angleRad);
                // Crown anchor: the forehead landmark moved back along the eye line.
                FacePoint forehead = FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 10);
                float foreheadX = forehead.x;
                // projection is the forehead's offset from faceCenter measured along the eye
                // direction; removing it puts the crown on the line through faceCenter
                // perpendicular to the eye line. With level eyes (cos 1, sin 0), center (150, 250)
                // and forehead (155, 150), projection is 5 and the crown lands at (150, 150).
                float projectionX = (foreheadX - faceCenter.x) * cos;
                float foreheadY = forehead.y;
                float projection = GeometryUtil.blend(foreheadY, faceCenter.y, sin, projectionX);
                float crownX = foreheadX - cos * projection;
                float crownY = foreheadY - sin * projection;

                Map masks = ImageMasks.masks;
                // Names found in ImageMasks.masks are drawn as bitmap masks and never reach the
                // switch of built-in shapes; a key mapped to null draws nothing.
                if (masks.containsKey(mode)) {
                    float leftX = leftEye.x;
                    float leftY = leftEye.y;
                    float rightX = rightEye.x;
                    float rightY = rightEye.y;
                    MaskImageSpec spec = (MaskImageSpec) masks.get(mode);
                    if (spec != null) {
                        ConcurrentHashMap bitmapCache = ImageMasks.bitmapCache;
                        // Decoded bitmaps are cached by mode name. A name in failedKeys is never
                        // retried, while a missing context only skips this frame and leaves the
                        // load for a later one.
                        Bitmap maskBitmap = (Bitmap) bitmapCache.get(mode);
                        if (maskBitmap == null) {
                            ConcurrentHashMap.KeySetView failedKeys = ImageMasks.failedKeys;
                            Context context;
                            if (!failedKeys.contains(mode) && (context = ImageMasks.context) != null) {
                                try {
                                    InputStream stream = context.getAssets()
                                            .open("flutter_assets/assets/images/masks/" + spec.fileName);
                                    // The stream is closed on both paths. A decode error is
                                    // rethrown to the outer catch, which logs it and marks the
                                    // mode as failed; a null decode result also marks it failed.
                                    try {
                                        maskBitmap = BitmapFactory.decodeStream(stream);
                                    } catch (Throwable decodeError) {
                                        StreamUtils.closeFinally(stream, decodeError);
                                        throw decodeError;
                                    }
                                    StreamUtils.closeFinally(stream, null);
                                    if (maskBitmap != null) {
                                        bitmapCache.put(mode, maskBitmap);
                                    } else {
                                        failedKeys.add(mode);
                                    }
                                } catch (Throwable e) {
                                    Log.w("ImageMasks", "maske resmi okunamad\u0131 (" + mode + "): " + e);
                                    ImageMasks.failedKeys.add(mode);
                                    maskBitmap = null;
                                }
                            } else {
                                maskBitmap = null;
                            }
                        }
                        if (maskBitmap != null) {
                            double dx = rightX - leftX;
                            double dy = rightY - leftY;
                            float eyeDistance = (float) Math.hypot(dx, dy);
                            float specDistance = (float) Math.hypot(spec.rightX - spec.leftX, spec.rightY - spec.leftY);
                            // Distances under one pixel are skipped, so the scale never divides by
                            // a near-zero spec distance.
                            if (!(eyeDistance < 1.0F) && !(specDistance < 1.0F)) {
                                // Fit the image's eye anchors onto the detected eye centers.
                                float maskScale = eyeDistance / specDistance;
                                float maskAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                                // One static matrix is shared, so it is reset before each use.
                                Matrix matrix = ImageMasks.matrix;
                                matrix.reset();
                                matrix.postTranslate(-(spec.leftX + spec.rightX) / 2.0F, -(spec.leftY + spec.rightY) / 2.0F);
                                matrix.postScale(maskScale, maskScale);
                                matrix.postRotate(maskAngle);
                                matrix.postTranslate((leftX + rightX) / 2.0F, (leftY + rightY) / 2.0F);
                                canvas.drawBitmap(maskBitmap, matrix, ImageMasks.paint);
                            }
                        }
                    }
                } else {
                    switch (mode) {
                        case "masquerade": {
                            // The masquerade painter gets half the eye gap and faceSpan, and is
                            // drawn rotated about the eye midpoint.
                            FacePoint eyeCenter = FaceGeometry.midpoint(leftEye, rightEye);
                            float halfEyeDistance = FaceGeometry.distance(leftEye, rightEye) / 2.0F;
                            FaceGeometry.drawRotated(canvas, angleDeg, eyeCenter,
                                    new MasqueradePainter(halfEyeDistance, faceSpan, canvas));
                            break;
                        }
                        case "blush": {
                            // Each cheek gets a disc of radius 13% of faceSpan, 26 px for a span
                            // of 200, whose gradient fades from semi-transparent pink at the
                            // landmark to fully transparent at the rim.
                            int[] blushIdxList = {205, 425};
                            for (int blushIndex = 0; blushIndex < 2; blushIndex++) {
                                FacePoint cheek = FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, blushIdxList[blushIndex]);
                                float radius = faceSpan * 0.13F;
                                Paint paint = FaceGeometry.fillPaint(Color.BLACK);
                                paint.setShader(new RadialGradient(cheek.x, cheek.y, radius,
                                        Color.argb(140, 255, 92, 138), Color.argb(0, 255, 92, 138), Shader.TileMode.CLAMP));
                                canvas.drawCircle(cheek.x, cheek.y, radius, paint);
                            }
                            break;
                        }
                        case "crown": {
                            IconPainter painter = new IconPainter(faceSpan, canvas, 0);
                            // The crown is placed at the anchor computed above and rotated with
                            // the eyes; save and restore keep the overlay shift in place for later
                            // modes.
                            canvas.save();
                            canvas.translate(crownX, crownY);
                            canvas.rotate(angleDeg);
                            painter.draw();
                            canvas.restore();
                            break;
                        }
                        case "glasses": {
                            // The glasses painter gets half the eye gap plus 20% and 15% of
                            // faceSpan as sizes, all drawn rotated about the eye midpoint.
                            FacePoint eyeCenter = FaceGeometry.midpoint(leftEye, rightEye);
                            float halfEyeDistance = FaceGeometry.distance(leftEye, rightEye) / 2.0F;
                            FaceGeometry.drawRotated(canvas, angleDeg, eyeCenter,
                                    new GlassesPainter(halfEyeDistance, faceSpan * 0.2F, faceSpan * 0.15F, canvas, faceSpan));
                            break;
                        }
                        case "mustache":
                            // Centered on the midpoint of landmarks 2 and 13 and rotated with the
                            // eyes.
                            FaceGeometry.drawRotated(canvas, angleDeg,
                                    FaceGeometry.midpoint(
                                            FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 2),
                                            FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, 13)),
                                    new IconPainter(faceSpan, canvas, 1));
                            break;
                        case "lips_red": {
                            Integer cornerGlowAlpha = 150;
                            Float cornerGlowScale = 0.022F;
                            Integer innerGlowAlpha = 215;
                            Float innerGlowScale = 0.032F;
                            int lipColor = Color.rgb(224, 16, 30);
                            Path lipsPath = new Path();
                            // An even-odd fill with the outer and inner contours in one path
                            // leaves the inner loop as a hole, so only the lip band is tinted.
                            lipsPath.setFillType(Path.FillType.EVEN_ODD);
                            int[][] lipPointLists = {FaceGeometry.OUTER_LIP, FaceGeometry.INNER_LIP};
                            for (int listIndex = 0; listIndex < 2; listIndex++) {
                                int[] lipPoints = lipPointLists[listIndex];
                                int pointIndex = 0;
                                for (int landmarkIndex : lipPoints) {
                                    FacePoint point = FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, landmarkIndex);
                                    if (pointIndex == 0) {
                                        lipsPath.moveTo(point.x, point.y);
                                    } else {
                                        lipsPath.lineTo(point.x, point.y);
                                    }
                                    pointIndex++;
                                }
                                lipsPath.close();
                            }
                            // A nearly opaque fill is drawn first, then a thin stroke, 0.6% of
                            // faceSpan wide, over both contours.
                            Paint fillPaint = FaceGeometry.fillPaint(lipColor);
                            fillPaint.setAlpha(235);
                            canvas.drawPath(lipsPath, fillPaint);
                            Paint outlinePaint = FaceGeometry.strokePaint(0.006F * faceSpan, lipColor);
                            outlinePaint.setAlpha(200);
                            canvas.drawPath(lipsPath, outlinePaint);
                            // Soft red glows around the eye corners: landmark, radius factor, alpha.
                            ValueTriple[] glows = new ValueTriple[4];
                            glows[0] = new ValueTriple(Integer.valueOf(133), innerGlowScale, innerGlowAlpha);
                            glows[1] = new ValueTriple(Integer.valueOf(362), innerGlowScale, innerGlowAlpha);
                            glows[2] = new ValueTriple(Integer.valueOf(33), cornerGlowScale, cornerGlowAlpha);
                            glows[3] = new ValueTriple(Integer.valueOf(263), cornerGlowScale, cornerGlowAlpha);
                            // Landmarks 133 and 362 get the larger, stronger glows (3.2% of
                            // faceSpan, alpha 215), while 33 and 263 get the smaller ones (2.2%,
                            // alpha 150). Each gradient stays solid to 55% of the radius and fades
                            // to transparent at the rim; with faceSpan 200 the larger radius is
                            // 6.4 px.
                            for (int glowIndex = 0; glowIndex < 4; glowIndex++) {
                                ValueTriple glow = glows[glowIndex];
                                int glowLandmark = ((Number) glow.first).intValue();
                                float radiusScale = ((Number) glow.second).floatValue();
                                int glowAlpha = ((Number) glow.third).intValue();
                                FacePoint point = FaceGeometry.landmark(landmarks, rotatedWidth, rotatedHeight, glowLandmark);
                                float radius = faceSpan * radiusScale;
                                Paint glowPaint = FaceGeometry.fillPaint(Color.BLACK);
                                int[] colors = new int[3];
                                colors[0] = Color.argb(glowAlpha, 224, 16, 30);
                                colors[1] = Color.argb(glowAlpha, 224, 16, 30);
                                colors[2] = Color.argb(0, 224, 16, 30);
                                float[] stops = {0.0F, 0.55F, 1.0F};
                                glowPaint.setShader(new RadialGradient(point.x, point.y, radius, colors, stops, Shader.TileMode.CLAMP));
                                canvas.drawCircle(point.x, point.y, radius, glowPaint);
                            }
                            break;
                        }
                        // Unknown names draw nothing.
                        default:
                            break;
                    }
                }
            }

            // Alpha-blend the drawn overlay into the output I420 buffer.
            overlay.getPixels(this.pixelBuffer, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);
            int outputWidth = javaI420Buffer.getWidth();
            int outputHeight = javaI420Buffer.getHeight();
            ByteBuffer dataY = javaI420Buffer.getDataY();
            ByteBuffer dataU = javaI420Buffer.getDataU();
            ByteBuffer dataV = javaI420Buffer.getDataV();
            for (int row = 0; row < overlayHeight; row++) {
                for (int col = 0; col < overlayWidth; col++) {
                    int color = this.pixelBuffer[row * overlayWidth + col];
                    int alpha = color >>> 24;
                    // Fully transparent pixels are skipped, so the video outside the drawing keeps
                    // its original values.
                    if (alpha != 0) {
                        // Moves the overlay pixel back from upright to buffer coordinates, using
                        // the output buffer's size.
                        int mapped = mapCoordinate(overlayLeft + col, overlayTop + row, rotationDegree, outputWidth, outputHeight);
                        int x = mapped >> 16;
                        int y = 0xffff & mapped;
                        int red = color >> 16 & 0xff;
                        int green = color >> 8 & 0xff;
                        int blue = color & 0xff;
                        // RGB to limited-range Y with BT.601 integer factors: white (255, 255,
                        // 255) gives 220*255 + 128 = 56228, which >> 8 is 219, plus 16 gives 235.
                        int yValue = (LogFormat.mulAdd(blue, 25, green * 129 + red * 66, 128) >> 8) + 16;
                        int yIndex = javaI420Buffer.getStrideY() * y + x;
                        int oldY = dataY.get(yIndex) & 0xff;
                        // Linear blend old + (new - old) * alpha / 255: alpha 255 writes the new
                        // value, and old 100, new 235, alpha 128 gives 100 + 67 = 167.
                        dataY.put(yIndex, (byte) MathUtils.clampInt((yValue - oldY) * alpha / 255 + oldY, 0, 255));
                        // Chroma is written only from pixels with even x and even y (the low bit
                        // of mapped is y's), so each 2x2 block's U and V come from its top-left
                        // pixel alone. If that pixel is transparent or outside the box, the
                        // block's chroma stays as it was.
                        if ((x & 1) == 0 && (mapped & 1) == 0) {
                            // Pure red (255, 0, 0) gives U = (-9690 + 128) >> 8 = -38, plus 128 =
                            // 90, and V = (28560 + 128) >> 8 = 112, plus 128 = 240.
                            int uValue = (LogFormat.mulAdd(blue, 112, red * -38 - green * 74, 128) >> 8) + 128;
                            int chromaRow = y >> 1;
                            int chromaOffsetU = javaI420Buffer.getStrideU() * chromaRow;
                            int chromaCol = mapped >> 17;
                            int uIndex = chromaOffsetU + chromaCol;
                            int vIndex = javaI420Buffer.getStrideV() * chromaRow + chromaCol;
                            int oldU = dataU.get(uIndex) & 0xff;
                            int oldV = dataV.get(vIndex) & 0xff;
                            dataU.put(uIndex, (byte) MathUtils.clampInt((uValue - oldU) * alpha / 255 + oldU, 0, 255));
                            dataV.put(vIndex,
                                    (byte) MathUtils.clampInt(((red * 112 - green * 94 - blue * 18 + 128 >> 8) + 128 - oldV)
                                    * alpha / 255 + oldV, 0, 255));
                        }
                    }
                }
            }
        }
    }
}
