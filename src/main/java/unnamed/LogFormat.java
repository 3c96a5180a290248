/*
 * Small text and number helpers: concat and surround build log and error messages; scaleShift
 * maps a value through a linear ramp and a scale; mulAdd is the fixed-point colour step.
 */
package unnamed;

public final class LogFormat {
    private LogFormat() {
    }

    public static String concat(String prefix, String text) {
        return prefix + text;
    }

    public static String surround(Object value, String before, String after) {
        return before + value + after;
    }

    // (value * slope + offset) * scale, e.g. (0.5 * 0.46 + 0.12) * 10 = 3.5.
    public static float scaleShift(float value, float slope, float offset, float scale) {
        return (value * slope + offset) * scale;
    }

    public static int mulAdd(int a, int factor, int base, int rounding) {
        return a * factor + base + rounding;
    }
}
