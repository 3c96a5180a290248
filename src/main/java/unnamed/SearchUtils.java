/*
 * Shared static helpers: binary searches over the first size entries of sorted int and long
 * arrays, a near-zero test for floats, shared empty arrays, and a volatile Handler field that
 * starts null.
 */
package unnamed;

import android.os.Handler;

public abstract class SearchUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static volatile Handler mainHandler = null;

    /**
     * Returns the index of key, or ~insertion point when key is absent. For example, [1, 3, 5]
     * with key 4 ends with low 2 and returns ~2 = -3. Only indices below size are read, and the
     * unsigned shift keeps mid correct even if low + high overflows.
     */
    public static final int binarySearchInt(int[] array, int size, int key) {
        array.getClass();
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int value = array[mid];
            if (value >= key) {
                if (value <= key) {
                    return mid;
                }
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return ~low;
    }

    /**
     * Same search for long keys, with the same ~low result on a miss.
     */
    public static final int binarySearchLong(long[] array, int size, long key) {
        array.getClass();
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long value = array[mid];
            if (value >= key) {
                if (value <= key) {
                    return mid;
                }
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return ~low;
    }

    public static boolean isNearZero(float f) {
        // For normal floats ulp is far smaller than the value, so this is true only for zero and
        // the smallest subnormal magnitude. NaN gives false.
        return Math.abs(f) < Math.ulp(Math.abs(f)) * 2.0d;
    }
}
