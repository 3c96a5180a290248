/*
 * Helpers for drawing face overlays: landmark points scaled to the upright frame, midpoints and
 * distances, drawing a painter rotated about a point, anti-aliased fill and stroke paints, and the
 * lip contours.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class FaceGeometry {
    public static final int[] OUTER_LIP = MakeupRenderer.LIP_OUTER;
    public static final int[] INNER_LIP = MakeupRenderer.LIP_INNER;

    // Landmark index of a flat x, y array normalized to the frame, scaled to pixels.
    public static FacePoint landmark(float[] landmarks, float width, float height, int index) {
        return new FacePoint(landmarks[index * 2] * width, landmarks[index * 2 + 1] * height);
    }

    public static FacePoint midpoint(FacePoint a, FacePoint b) {
        return new FacePoint((a.x + b.x) / 2f, (a.y + b.y) / 2f);
    }

    public static float distance(FacePoint a, FacePoint b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    // Moves the origin to center and turns the canvas by degrees while the painter draws.
    public static void drawRotated(Canvas canvas, float degrees, FacePoint center, Painter painter) {
        canvas.save();
        canvas.translate(center.x, center.y);
        canvas.rotate(degrees);
        painter.draw();
        canvas.restore();
    }

    public static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint strokePaint(float width, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        return paint;
    }
}
