/*
 * Value comparisons shared by the channel handlers.
 */
package unnamed;

public final class ValueChecks {
    /** Equality that accepts null on either side: two nulls are equal. */
    public static boolean areEqual(Object first, Object second) {
        return EqualityUtils.areEqual(first, second);
    }
}
