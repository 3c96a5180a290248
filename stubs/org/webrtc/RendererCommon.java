/*
 * Replacement for WebRTC's renderer helpers: the conversion of an android.graphics.Matrix into
 * the column-major 4×4 float array that GL shaders take.
 */
package org.webrtc;

import android.graphics.Matrix;

public class RendererCommon {
    /** The 3×3 affine matrix becomes a 4×4 one acting on x, y with z and w untouched. */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2]};
    }
}
