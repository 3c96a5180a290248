/*
 * Holds one process-wide pairing of a TaskExecutor with the main thread's Looper, built once
 * during static initialization and shared through INSTANCE.
 */
package unnamed;

import android.os.Looper;

public final class SharedMainHolder {
    public static final SharedMainHolder INSTANCE;
    public final TaskExecutor dispatcher;
    public final Looper looper;

    static {
        INSTANCE = new SharedMainHolder(new TaskExecutor(9), Looper.getMainLooper());
    }

    public SharedMainHolder(TaskExecutor dispatcher, Looper looper) {
        this.dispatcher = dispatcher;
        this.looper = looper;
    }
}
