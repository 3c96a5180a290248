/*
 * Clamps numbers into a closed range: a value below min gives min, above max gives max. The same
 * rule as MathUtils, which it hands on to (an empty range throws).
 */
package unnamed;

public final class RangeUtils {
    public static float clamp(float value, float min, float max) {
        return MathUtils.clampFloat(value, min, max);
    }

    public static float clampFloat(float value, float min, float max) {
        return MathUtils.clampFloat(value, min, max);
    }

    public static int clampInt(int value, int min, int max) {
        return MathUtils.clampInt(value, min, max);
    }
}
