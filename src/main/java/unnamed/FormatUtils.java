/*
 * StringBuilder helpers for the GPU pipeline's statistics lines.
 */
package unnamed;

import java.util.Arrays;

public final class FormatUtils {
    /** A builder holding all parts in order. */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        buildString(builder, parts);
        return builder;
    }

    /** Appends the rest of the parts and returns the text. */
    public static String buildString(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends the first count arguments formatted with format, then suffix. */
    public static void appendFormat(Object[] args, int count, String format, StringBuilder builder, String suffix) {
        builder.append(String.format(format, Arrays.copyOf(args, count))).append(suffix);
    }
}
