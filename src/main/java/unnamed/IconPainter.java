/*
 * Draws one of two small vector figures on the given canvas, chosen by kind and scaled by size.
 * All coordinates are laid out around the origin, so the caller places the figure through the
 * canvas. Kind 0 draws a gradient-filled peaked outline with three coloured dots, and any other
 * kind draws two mirrored dark curved wings. draw always returns UnitValue.INSTANCE.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

public final class IconPainter implements Painter {
    public final int kind;
    public final float size;
    public final Canvas canvas;

    public IconPainter(float size, Canvas canvas, int kind) {
        this.kind = kind;
        this.size = size;
        this.canvas = canvas;
    }

    @Override
    public final Object draw() {
        UnitValue result = UnitValue.INSTANCE;
        Canvas canvas = this.canvas;
        float size = this.size;
        switch (this.kind) {
            case 0:
                // For size 100 this gives width 85, height 42 and baseY -10. The sides then rise
                // to -33.1, the inner dips sit at -20.5 and the centre peak is at -52.
                float width = 0.85f * size;
                float height = 0.42f * size;
                float baseY = -size * 0.1f;
                Path path = new Path();
                path.moveTo((-width) / 2.0f, baseY);
                float sideTopY = baseY - 0.55f * height;
                path.lineTo((-width) / 2.0f, sideTopY);
                float innerY = baseY - height * 0.25f;
                path.lineTo((-width) * 0.25f, innerY);
                float topY = baseY - height;
                path.lineTo(0.0f, topY);
                path.lineTo(width * 0.25f, innerY);
                path.lineTo(width / 2.0f, sideTopY);
                path.lineTo(width / 2.0f, baseY);
                path.close();
                Paint fill = FaceGeometry.fillPaint(Color.BLACK);
                // The gradient runs straight down from the peak to the base line, light at the top
                // and darker at the bottom. CLAMP keeps the end colours beyond that span.
                fill.setShader(new LinearGradient(0.0f, topY, 0.0f, baseY, Color.rgb(255, 230, 138), Color.rgb(212, 160, 23), Shader.TileMode.CLAMP));
                canvas.drawPath(path, fill);
                canvas.drawPath(path, FaceGeometry.strokePaint(0.012f * size, Color.rgb(154, 114, 8)));
                // Each pair holds an x position, read as stops, and a colour, read as color.
                // The dots sit at -0.3, 0 and 0.3 of the width, just above the base line.
                Pair[] dots = {new Pair(new float[]{(-width) * 0.3f}, Integer.valueOf(Color.rgb(225, 29, 72))), new Pair(new float[]{0.0f}, Integer.valueOf(Color.rgb(20, 194, 174))), new Pair(new float[]{width * 0.3f}, Integer.valueOf(Color.rgb(109, 74, 232)))};
                for (int i = 0; i < 3; i++) {
                    Pair dot = dots[i];
                    float[] position = (float[]) dot.stops;
                    canvas.drawCircle(position[0], baseY - 0.15f * height, 0.035f * size, FaceGeometry.fillPaint(((Number) dot.color).intValue()));
                }
                return result;
            default:
                float reach = 0.24f * size;
                float thickness = size * 0.08f;
                Paint paint = FaceGeometry.fillPaint(Color.rgb(74, 47, 34));
                // Sides -1 and 1 mirror the same two cubic curves. For size 100, each wing runs
                // from the centre out to a tip near (±24, -7.2) and back.
                for (float side : new float[]{-1.0f, 1.0f}) {
                    Path wingPath = new Path();
                    wingPath.moveTo(0.0f, (-thickness) * 0.2f);
                    float tipX = side * reach;
                    wingPath.cubicTo(0.4f * tipX, -thickness, 0.9f * tipX, (-thickness) * 0.2f, tipX, (-thickness) * 0.9f);
                    wingPath.cubicTo(tipX * 1.05f, thickness * 0.2f, 0.5f * tipX, thickness * 0.6f, 0.0f, 0.3f * thickness);
                    wingPath.close();
                    canvas.drawPath(wingPath, paint);
                }
                return result;
        }
    }
}
