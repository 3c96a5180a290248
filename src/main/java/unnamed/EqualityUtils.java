/*
 * Null-safe equality of two values.
 */
package unnamed;

import java.util.Objects;

/**
 * equalValues just calls areEqual, which uses Objects.equals: two nulls are equal, one null is
 * not.
 */
public final class EqualityUtils {
    public static boolean equalValues(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
