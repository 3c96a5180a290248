/*
 * Closes a stream after use. With a pending failure, an error from close is added to it as
 * suppressed instead of replacing it.
 */
package unnamed;

import java.io.Closeable;

public final class StreamUtils {
    public static void closeFinally(Closeable stream, Throwable cause) throws java.io.IOException {
        if (stream == null) {
            return;
        }
        if (cause == null) {
            stream.close();
            return;
        }
        try {
            stream.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
