/*
 * Clamps a float into a closed range: below min gives min, above max gives max.
 */
package unnamed;

public final class FloatRange {
    public static float clamp(float value, float min, float max) {
        return MathUtils.clampFloat(value, min, max);
    }
}
