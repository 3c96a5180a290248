/*
 * Narrows a long to an int, saturating at Integer.MIN_VALUE and Integer.MAX_VALUE.
 */
package unnamed;

import com.google.common.primitives.Ints;

public abstract class IntCasts {
    public static int saturatedCast(long value) {
        return Ints.saturatedCast(value);
    }
}
