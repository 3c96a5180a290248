/*
 * Puts a number between a prefix and a suffix.
 */
package unnamed;

public final class MessageText {
    public static String format(int value, String prefix, String suffix) {
        return LogFormat.surround(value, prefix, suffix);
    }
}
