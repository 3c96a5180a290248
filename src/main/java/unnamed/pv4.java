/*
 * Argument checks: h refuses null, b refuses a false condition.
 */
package unnamed;

public final class pv4 {
    private pv4() {
    }

    public static Object h(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
