/*
 * Draws a filled and outlined mask-like shape centred on 0,0, sized from size and spacing, with
 * two eye-shaped holes and a small dot above the middle. draw() builds one even-odd Path for the
 * outline and the holes. It fills that path with a vertical dark gradient, strokes the same path
 * with a horizontal three-stop gradient, then adds the dot and returns UnitValue.INSTANCE. All
 * coordinates are relative to the origin.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public final class MasqueradePainter implements Painter {
    public final float spacing;
    public final float size;
    public final Canvas canvas;

    public MasqueradePainter(float spacing, float size, Canvas canvas) {
        this.spacing = spacing;
        this.size = size;
        this.canvas = canvas;
    }

    @Override
    public final Object draw() {
        float spacing = this.spacing;
        float size = this.size;
        // Width grows by twice spacing, matching the eye centres placed at plus and minus spacing.
        // For example, size 100 and spacing 20 give width 74 and height 30.
        float width = (size * 0.34f) + (spacing * 2.0f);
        float height = size * 0.3f;
        Path path = new Path();
        // Even-odd filling turns the eye sub-paths into holes: points inside both the outline and
        // an eye stay unfilled.
        path.setFillType(Path.FillType.EVEN_ODD);
        float negWidth = -width;
        float left = negWidth / 2.0f;
        float negHeight = -height;
        float edgeY = 0.32f * negHeight;
        path.moveTo(left, edgeY);
        float upperY = 0.78f * negHeight;
        float middleY = negHeight * 0.62f;
        // Upper edge: from the left corner it rises to a central dip 0.28 of height above the
        // origin, then mirrors down to the right corner.
        path.cubicTo(negWidth * 0.38f, upperY, negWidth * 0.1f, middleY, 0.0f, 0.28f * negHeight);
        float right = width / 2.0f;
        path.cubicTo(width * 0.1f, middleY, width * 0.38f, upperY, right, edgeY);
        float lowerY = height * 0.42f;
        float bottomY = 0.62f * height;
        float sideY = height * 0.12f;
        // The lower edge runs right to left, curving downward. Under the centre, the quadratic
        // draws a shallow notch between the two inner points.
        path.cubicTo(width * 0.54f, sideY, width * 0.3f, bottomY, width * 0.12f, lowerY);
        path.quadTo(0.0f, 0.18f * height, negWidth * 0.12f, lowerY);
        path.cubicTo(negWidth * 0.3f, bottomY, negWidth * 0.54f, sideY, left, edgeY);
        path.close();
        float eyeWidth = 0.15f * size;
        float eyeHeight = 0.075f * size;
        // cut out one eye on each side of the center
        float[] centers = new float[]{-spacing, spacing};
        for (int i = 0; i < 2; i++) {
            float center = centers[i];
            float halfWidth = eyeWidth / 2.0f;
            float start = center - halfWidth;
            path.moveTo(start, 0.0f);
            // Each eye is a lens made of two quadratic curves through the same end points, bulging
            // eyeHeight up and then down.
            path.quadTo(center, -eyeHeight, halfWidth + center, 0.0f);
            path.quadTo(center, eyeHeight, start, 0.0f);
            path.close();
        }
        // The shader set next replaces the paint colour when filling, so the opaque black base
        // colour shows only if the shader is removed.
        Paint fill = FaceGeometry.fillPaint(Color.BLACK);
        fill.setShader(new LinearGradient(0.0f, negHeight * 0.7f, 0.0f, height * 0.6f, Color.argb(245, 38, 24, 48), Color.argb(245, 14, 10, 22), Shader.TileMode.CLAMP));
        this.canvas.drawPath(path, fill);
        Paint stroke = FaceGeometry.strokePaint(0.016f * size, Color.WHITE);
        stroke.setShader(new LinearGradient(left, 0.0f, right, 0.0f, new int[]{Color.rgb(138, 106, 18), Color.rgb(255, 224, 138), Color.rgb(138, 106, 18)}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        this.canvas.drawPath(path, stroke);
        // The dot sits on the centre line, 0.36 of height above the origin, with a radius of 0.026
        // of size.
        this.canvas.drawCircle(0.0f, negHeight * 0.36f, size * 0.026f, FaceGeometry.fillPaint(Color.rgb(255, 224, 138)));
        return UnitValue.INSTANCE;
    }
}
