/*
 * Arithmetic helpers for media positions: clamping and searching sorted tables.
 */
package unnamed;

public final class MediaMath {
    /**
     * Returns the index of the last entry of the ascending array that is below value, or equal to
     * it when inclusive is true; -1 when there is none.
     */
    public static int floorIndex(long[] array, long value, boolean inclusive) {
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return high;
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
