/*
 * Clamp and range helpers with inclusive bounds; clamping to an empty range throws
 * IllegalArgumentException.
 */
package unnamed;

public abstract class MathUtils {
    public static int clampInt(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (value < minimumValue) {
            return minimumValue;
        } else {
            return value > maximumValue ? maximumValue : value;
        }
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    public static float clampFloat(float value, float minimumValue, float maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        } else if (value < minimumValue) {
            return minimumValue;
        } else {
            return value > maximumValue ? maximumValue : value;
        }
    }

    /**
     * untilRange(2, 5) yields 2..4 with step 1; a to of Integer.MIN_VALUE returns EMPTY because to
     * - 1 would wrap around to Integer.MAX_VALUE.
     */
    public static IntRange untilRange(int from, int to) {
        return to <= Integer.MIN_VALUE ? IntRange.EMPTY : new IntRange(from, to - 1, 1);
    }
}
