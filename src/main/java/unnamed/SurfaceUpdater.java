/*
 * Registers listeners for surface updates. cancel posts the removal to the main thread
 * (CallbackRunnable id 8) and answers a flag that is set once it has run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SurfaceUpdater extends SurfaceUpdateHost {
    public SurfaceUpdater(Provider provider) {
        super(provider);
    }

    public void listen(PlayerListener listener) {
        provider.listeners.add(listener);
        pending.add(listener);
    }

    public AtomicBoolean cancel(PlayerListener listener) {
        AtomicBoolean cancelled = new AtomicBoolean();
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(cancelled, this, listener, 8));
        return cancelled;
    }
}
