/*
 * Clamps a float into a closed range: below min gives min, above max gives max.
 */
package unnamed;

public final class aw4 {
    public static float a(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : (value > max ? max : value);
    }
}
