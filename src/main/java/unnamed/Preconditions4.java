/*
 * Argument check that refuses a false condition with the given message (Guava's checkArgument).
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class Preconditions4 {
    public static void checkArgument(boolean expression, Object message) {
        Preconditions.checkArgument(expression, message);
    }
}
