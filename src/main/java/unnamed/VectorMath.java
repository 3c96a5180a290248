/*
 * Vector helper for the beauty renderer's shapes.
 */
package unnamed;

public final class VectorMath {
    /** (y·axisY + xTimesAxisX) × scale: the offset's length along an axis, scaled. */
    public static float projectScaled(float y, float axisY, float xTimesAxisX, float scale) {
        return LogFormat.scaleShift(y, axisY, xTimesAxisX, scale);
    }
}
