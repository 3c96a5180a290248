/*
 * Message for a position index outside 0..size; the wording is IndexMessages'.
 */
package unnamed;

public abstract class MessageFormatter {
    public static String boundsMessage(int index, int size, String desc) {
        return IndexMessages.badPositionIndex(index, size, desc);
    }
}
