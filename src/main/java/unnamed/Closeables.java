/*
 * Closes a resource after a failure, keeping a failure of close as suppressed on the first one.
 */
package unnamed;

import java.io.Closeable;

public final class Closeables {
    public static void closeFinally(Closeable resource, Throwable cause) {
        if (resource == null) {
            return;
        }
        try {
            resource.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
