/*
 * String joining helpers for the GPU pipeline's statistics lines.
 */
package unnamed;

public final class ConcatUtils {
    /** prefix followed by the value. */
    public static String concat(int value, String prefix) {
        return LogFormat.concat(prefix, String.valueOf(value));
    }

    /** Appends suffix, then tail, and returns the text. */
    public static String finish(String suffix, String tail, StringBuilder builder) {
        return builder.append(suffix).append(tail).toString();
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        FormatUtils.buildString(builder, (Object[]) parts);
    }
}
