/*
 * Executor that posts each task to the main thread's Looper; id tells the shared executors apart.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    public final int id;

    public TaskExecutor(int id) {
        this.id = id;
    }

    @Override
    public void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
