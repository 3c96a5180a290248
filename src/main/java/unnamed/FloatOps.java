/*
 * Float helper: the difference of two values scaled by a factor and added to a base, as used for
 * linear interpolation and projections.
 */
package unnamed;

public final class FloatOps {
    private FloatOps() {
    }

    public static float diffMulAdd(float a, float b, float factor, float base) {
        return (a - b) * factor + base;
    }
}
