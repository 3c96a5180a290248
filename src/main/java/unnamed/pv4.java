/*
 * Argument checks under the short names their callers use: h refuses null, b refuses a false
 * condition (Guava's checkNotNull and checkArgument).
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class pv4 {
    public static Object h(Object reference, String message) {
        return Preconditions.checkNotNull(reference, message);
    }

    public static void b(boolean condition, String message) {
        Checks.checkArgument(condition, message);
    }
}
