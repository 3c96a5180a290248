/*
 * Draws a pair of glasses centred on 0,0: two rounded lenses centred at plus and minus the half
 * eye distance, lensWidth wide and lensHeight tall, a bridge between them and temple arms running
 * out to the face sides. The lenses get a light tint and everything a dark frame line whose width
 * follows faceSpan.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class GlassesPainter implements Painter {
    public final float halfEyeDistance;
    public final float lensWidth;
    public final float lensHeight;
    public final Canvas canvas;
    public final float faceSpan;

    public GlassesPainter(float halfEyeDistance, float lensWidth, float lensHeight, Canvas canvas, float faceSpan) {
        this.halfEyeDistance = halfEyeDistance;
        this.lensWidth = lensWidth;
        this.lensHeight = lensHeight;
        this.canvas = canvas;
        this.faceSpan = faceSpan;
    }

    @Override
    public final Object draw() {
        Paint tint = FaceGeometry.fillPaint(Color.argb(60, 40, 40, 60));
        Paint frame = FaceGeometry.strokePaint(0.018f * faceSpan, Color.rgb(25, 25, 30));
        float corner = lensHeight * 0.35f;
        for (float side : new float[]{-1f, 1f}) {
            float cx = side * halfEyeDistance;
            RectF lens = new RectF(cx - lensWidth / 2f, -lensHeight / 2f, cx + lensWidth / 2f, lensHeight / 2f);
            canvas.drawRoundRect(lens, corner, corner, tint);
            canvas.drawRoundRect(lens, corner, corner, frame);
            // Temple arm from the lens's outer edge to the side of the face.
            float outer = cx + side * lensWidth / 2f;
            canvas.drawLine(outer, -lensHeight * 0.3f, side * faceSpan / 2f, -lensHeight * 0.4f, frame);
        }
        // Bridge between the inner lens edges.
        float inner = halfEyeDistance - lensWidth / 2f;
        canvas.drawLine(-inner, -lensHeight * 0.2f, inner, -lensHeight * 0.2f, frame);
        return UnitValue.INSTANCE;
    }
}
