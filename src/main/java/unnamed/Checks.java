/*
 * Argument and state checks that throw NullPointerException or IllegalStateException (Guava's
 * checkNotNull and checkState).
 */
package unnamed;

import com.google.common.base.Preconditions;

public abstract class Checks {
    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }

    public static void throwNull(String message) {
        throw new NullPointerException(message);
    }
}
