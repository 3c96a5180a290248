/*
 * Affine rows for a frame rotation of 0, 90, 180 or 270 degrees (clockwise to upright). The six
 * values map upright image coordinates (x right, y down, 0..1) to texture coordinates with y up,
 * and since each of the four turns is its own inverse the same rows map back.
 */
package unnamed;

public final class Rotations {
    /** Rows that take a model landmark of the upright image into the texture frame. */
    public static float[] landmarkMatrix(int rotation) {
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                return new float[]{0f, 1f, 0f, 1f, 0f, 0f};
            case 180:
                return new float[]{-1f, 0f, 1f, 0f, 1f, 0f};
            case 270:
                return new float[]{0f, -1f, 1f, -1f, 0f, 1f};
            default:
                return new float[]{1f, 0f, 0f, 0f, -1f, 1f};
        }
    }

    /** Rows that take texture coordinates to the upright (display) image. */
    public static float[] displayMatrix(int rotation) {
        return landmarkMatrix(rotation);
    }
}
