/*
 * Message for a position index outside 0..size, in Guava's wording.
 */
package unnamed;

public abstract class IndexMessages {
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return LenientFormat.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        }
        return LenientFormat.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
}
