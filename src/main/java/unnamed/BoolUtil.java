/*
 * Null-safe equality, reading a Boolean setting with a default, and the failure raised when a
 * required late-initialised field is read before it is set.
 */
package unnamed;

public final class BoolUtil {
    public static boolean areEqual(Object a, Object b) {
        return EqualityUtils.areEqual(a, b);
    }

    public static boolean orDefault(Object value, Boolean fallback) {
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    public static void throwUninitialized(String name) {
        Errors.fail("lateinit property " + name + " has not been initialized");
    }
}
