/*
 * Small text and number helpers: concat and surround build log and error messages; scaleShift
 * maps a value through a linear ramp and a scale; mulAdd is the fixed-point colour step.
 */
package unnamed;

public final class LogFormat {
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

    /** A property map holding one property under its type, for the encoders' field descriptors. */
    public static java.util.Map<Class<?>, Object> property(Class<?> type, Object value) {
        java.util.Map<Class<?>, Object> properties = new java.util.HashMap<>();
        properties.put(type, value);
        return properties;
    }

    /** A descriptor's read-only copy of the properties, so later changes to the map miss it. */
    public static java.util.Map<Class<?>, Object> copyOf(java.util.Map<Class<?>, Object> properties) {
        return java.util.Collections.unmodifiableMap(new java.util.HashMap<>(properties));
    }
}
