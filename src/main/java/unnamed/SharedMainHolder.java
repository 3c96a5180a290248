/*
 * Holds one process-wide pairing of a MainThreadExecutor with the main thread's Looper, built once
 * during static initialization and shared through INSTANCE.
 */
package unnamed;

import android.os.Looper;

public final class SharedMainHolder {
    public static final SharedMainHolder INSTANCE;
    public final MainThreadExecutor dispatcher;
    public final Looper looper;

    static {
        INSTANCE = new SharedMainHolder(new MainThreadExecutor(9), Looper.getMainLooper());
    }

    public SharedMainHolder(MainThreadExecutor dispatcher, Looper looper) {
        this.dispatcher = dispatcher;
        this.looper = looper;
    }
}
