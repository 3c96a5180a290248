/*
 * Integer helper for fixed-point colour conversion: a times factor, plus base, plus rounding.
 */
package unnamed;

public final class ColorMath {
    private ColorMath() {
    }

    public static int mulAdd(int a, int factor, int base, int rounding) {
        return a * factor + base + rounding;
    }
}
