/*
 * Hands a media source's period events and errors to its parent's listener on an executor: event
 * and error each schedule a CallbackRunnable (ids 0 and 1) with the window index and the period.
 */
package unnamed;

import android.util.Pair;

import java.util.concurrent.Executor;

public final class EventForwarder {
    public final Source parent;
    public final Executor executor;

    public EventForwarder(Source parent, Executor executor) {
        this.parent = parent;
        this.executor = executor;
    }

    public void event(int windowIndex, MediaPeriodId period, MainThreadExecutor target) {
        executor.execute(new CallbackRunnable(this, Pair.create(windowIndex, period), target, 0));
    }

    public void error(int windowIndex, MediaPeriodId period, Exception error) {
        executor.execute(new CallbackRunnable(this, Pair.create(windowIndex, period), error, 1));
    }

    /** The source whose listener receives what its forwarders hand on. */
    public static class Source {
        public Listener listener;
    }

    /** Receives a period's events, with the executor to answer on, and its errors. */
    public interface Listener {
        void onEvent(Integer windowIndex, MediaPeriodId period, MainThreadExecutor executor);

        void onError(Integer windowIndex, MediaPeriodId period, Exception error);
    }
}
