/*
 * Integer helper for fixed-point colour conversion: a times factor, plus base, plus rounding.
 */
package unnamed;

public final class IntOps {
    private IntOps() {
    }

    public static int mulAdd(int a, int factor, int base, int rounding) {
        return a * factor + base + rounding;
    }
}
