/*
 * Null-safe equality of two values: both null, or equal by the first one's equals.
 */
package unnamed;

public abstract class fl1 {
    public static boolean a(Object first, Object second) {
        return EqualityUtils.areEqual(first, second);
    }
}
