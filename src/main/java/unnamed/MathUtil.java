/*
 * Float clamping with inclusive bounds, the same rule as MathUtils.clampFloat.
 */
package unnamed;

public abstract class MathUtil {
    public static float clamp(float value, float minimumValue, float maximumValue) {
        return MathUtils.clampFloat(value, minimumValue, maximumValue);
    }
}
