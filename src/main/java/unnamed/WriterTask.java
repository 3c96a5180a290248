/*
 * Writes byte blocks to an output stream on an executor (CallbackRunnable id 6), in the order
 * write is called; a failed write is dropped.
 */
package unnamed;

import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class WriterTask {
    public final OutputStream output;
    public final Executor executor;

    public WriterTask(OutputStream output, Executor executor) {
        this.output = output;
        this.executor = executor;
    }

    public void write(byte[] data) {
        executor.execute(new CallbackRunnable(this, data, null, 6));
    }
}
