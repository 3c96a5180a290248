/*
 * Fused arithmetic helper of the face tracker.
 */
package unnamed;

public final class Arith {
    /** (a − b) × factor + addend. */
    public static float subMulAdd(float a, float b, float factor, float addend) {
        return GeometryUtil.mixTowards(a, b, factor, addend);
    }
}
