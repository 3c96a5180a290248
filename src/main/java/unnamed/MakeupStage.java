/*
 * GPU makeup stage. With settings and a face from the GpuFaceTracker it copies the frame and
 * blends colour over the regions the settings name: lips, blush circles on the cheeks, shadow over
 * the eyes and brows, each faded by its amount and by the face's alpha. Without a face the frame
 * is copied through and counted as skipped. sampleCount, sumDelta and maxDelta measure how far the
 * nose anchor moved between drawn frames, in frame pixels, for the pipeline's statistics.
 * readColor and readFloat read a settings value the way MakeupRenderer reads it.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * fan and circle each refill the one shared vertices buffer and then call draw, which sets the
 * colour and draws a triangle fan, so every shape is drawn before the next one overwrites the
 * buffer. settings and failed are volatile, so another thread may change them; program, vertices
 * and the counters are plain fields.
 */
public final class MakeupStage implements BeautyEffect {
    private static final String SOLID_SHADER = "precision mediump float;\nuniform vec4 uColor;\n"
            + "void main() { gl_FragColor = uColor; }\n";

    public final GpuFaceTracker tracker;
    public volatile MakeupSettings settings;
    public volatile boolean failed;
    public int program;
    public int renderedCount;
    public int skippedCount;
    public int sampleCount;
    public float sumDelta;
    public float maxDelta;
    public float lastAnchorX = -1f;
    public float lastAnchorY;
    /**
     * 1024 bytes hold 128 x,y vertices; fan needs ring.length + 2 of them, so a ring longer than
     * 126 points overflows the buffer.
     */
    public final FloatBuffer vertices = ByteBuffer.allocateDirect(1024).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public MakeupStage(GpuFaceTracker tracker) {
        this.tracker = tracker;
    }

    public static Integer readColor(Object value) {
        return MakeupRenderer.toColor(value);
    }

    public static float readFloat(Object value, float defaultValue) {
        return MakeupRenderer.floatOrDefault(value, defaultValue);
    }

    @Override
    public String getName() {
        return "makyaj";
    }

    @Override
    public boolean isActive() {
        return settings != null;
    }

    @Override
    public void render(FrameInput frame, int sourceTexture, RenderTarget target) {
        // The copy comes before every check, so a skipped frame still leaves the unchanged picture
        // in the target.
        frame.bindOutput(target);
        frame.shaders.drawTexture(sourceTexture);
        // Read once, so one settings object serves the whole frame even if it is replaced
        // meanwhile.
        MakeupSettings s = settings;
        FaceOverlay face = failed || s == null ? null : tracker.currentResult;
        if (face == null || face.alpha <= 0f) {
            skippedCount++;
            // This way the first drawn frame after a gap adds no movement sample.
            lastAnchorX = -1f;
            return;
        }
        if (program == 0) {
            try {
                program = ShaderProgram.compile(SOLID_SHADER);
            } catch (Throwable t) {
                // Marked before rethrowing, so later frames take the copy-only path instead of
                // trying to compile again.
                failed = true;
                throw t;
            }
        }
        float[] p = face.screenPoints;
        // The points are normalised, so multiplying by the frame size gives pixels; an anchor that
        // moves from (100, 200) to (103, 204) adds a delta of 5.
        float anchorX = p[2] * frame.width;
        float anchorY = p[3] * frame.height;
        if (lastAnchorX >= 0f) {
            float delta = (float) Math.hypot(anchorX - lastAnchorX, anchorY - lastAnchorY);
            sampleCount++;
            sumDelta += delta;
            maxDelta = Math.max(maxDelta, delta);
        }
        lastAnchorX = anchorX;
        lastAnchorY = anchorY;
        // The blush radius is 0.16 of the distance between the points at these offsets, in
        // normalised units: a distance of 0.5 gives 0.08.
        float cheek = (float) Math.hypot(p[908] - p[468], p[909] - p[469]) * 0.16f;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        try {
            // Regions draw in this order, so later ones blend over earlier ones. Each amount is
            // scaled by a fixed factor and by the face alpha: a shadow amount of 1 at alpha 1
            // gives 0.35.
            if (s.hasShadow()) {
                fan(p, FaceIndices.RIGHT_EYE, 1.7f, s.shadowColor, s.shadowAmount * 0.35f * face.alpha);
                fan(p, FaceIndices.LEFT_EYE, 1.7f, s.shadowColor, s.shadowAmount * 0.35f * face.alpha);
            }
            if (s.hasBlush()) {
                circle(p[100], p[101], cheek, s.blushColor, s.blushAmount * 0.3f * face.alpha);
                circle(p[560], p[561], cheek, s.blushColor, s.blushAmount * 0.3f * face.alpha);
            }
            if (s.hasLip()) {
                fan(p, FaceIndices.LIPS, 1f, s.lipColor, s.lipAmount * 0.55f * face.alpha);
            }
            if (s.hasBrow()) {
                fan(p, FaceIndices.RIGHT_BROW, 1f, s.browColor, s.browAmount * 0.4f * face.alpha);
                fan(p, FaceIndices.LEFT_BROW, 1f, s.browColor, s.browAmount * 0.4f * face.alpha);
            }
        } finally {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        renderedCount++;
    }

    /** A triangle fan from the ring's centroid, the ring scaled about it. */
    private void fan(float[] p, int[] ring, float scale, int color, float amount) {
        float cx = 0f;
        float cy = 0f;
        for (int index : ring) {
            cx += p[index * 2];
            cy += p[index * 2 + 1];
        }
        cx /= ring.length;
        cy /= ring.length;
        vertices.clear();
        // x * 2 - 1 maps 0..1 to clip space -1..1, so 0.25 becomes -0.5; the centroid is the fan's
        // shared first vertex.
        vertices.put(cx * 2f - 1f).put(cy * 2f - 1f);
        // Running to ring.length inclusive repeats the first point, which closes the fan. Scale
        // moves each point to that multiple of its distance from the centroid: with scale 1.7 and
        // centroid x 0.5, x 0.52 becomes 0.534.
        for (int i = 0; i <= ring.length; i++) {
            int index = ring[i % ring.length];
            vertices.put((cx + (p[index * 2] - cx) * scale) * 2f - 1f).put((cy + (p[index * 2 + 1] - cy) * scale) * 2f - 1f);
        }
        draw(ring.length + 2, color, amount);
    }

    private void circle(float cx, float cy, float radius, int color, float amount) {
        vertices.clear();
        vertices.put(cx * 2f - 1f).put(cy * 2f - 1f);
        // Angles step by 15 degrees, and the 25th point repeats angle 0; with the centre that
        // makes the 26 vertices drawn.
        for (int i = 0; i <= 24; i++) {
            double a = i * Math.PI / 12;
            vertices.put((cx + radius * (float) Math.cos(a)) * 2f - 1f).put((cy + radius * (float) Math.sin(a)) * 2f - 1f);
        }
        draw(26, color, amount);
    }

    private void draw(int count, int color, float amount) {
        // Rewinding after the puts makes the attribute pointer read from the first vertex.
        vertices.position(0);
        // Red, green and blue come from bits 16-23, 8-15 and 0-7, so any top byte is ignored;
        // alpha is the amount capped at 1. 0xFF8040 gives 1.0, about 0.50 and about 0.25.
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), ((color >> 16) & 255) / 255f,
                ((color >> 8) & 255) / 255f, (color & 255) / 255f, Math.min(1f, amount));
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, count);
        GLES20.glDisableVertexAttribArray(0);
    }

    @Override
    public void markFailed() {
        failed = true;
    }

    @Override
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        // Zero makes the next drawn frame compile again; failed stays as it was.
        program = 0;
        lastAnchorX = -1f;
    }
}
