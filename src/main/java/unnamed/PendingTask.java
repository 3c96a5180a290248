/*
 * Result of an asynchronous call that finishes once, with a result or an exception. Success
 * listeners run on their executor when the task succeeds, at once when it already has.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class PendingTask {
    /** Called with the result of a task that succeeded. */
    public interface SuccessListener {
        void onSuccess(Object result);
    }

    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public PendingTask addOnSuccessListener(Executor executor, SuccessListener listener) {
        Runnable call = () -> executor.execute(() -> listener.onSuccess(result));
        boolean now;
        synchronized (this) {
            now = complete;
            if (!now) {
                pending.add(call);
            }
        }
        if (now && exception == null) {
            call.run();
        }
        return this;
    }

    public void setResult(Object value) {
        if (finish(value, null)) {
            for (Runnable call : pending) {
                call.run();
            }
        }
        pending.clear();
    }

    public void setException(Exception error) {
        finish(null, error);
        pending.clear();
    }

    private synchronized boolean finish(Object value, Exception error) {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
        result = value;
        exception = error;
        return error == null;
    }
}
