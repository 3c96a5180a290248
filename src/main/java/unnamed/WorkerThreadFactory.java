/*
 * Makes the daemon worker threads of the camera effects, named by kind (0 background
 * segmentation, 2 GPU face tracking), so they never keep the process alive.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public final int kind;

    public WorkerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, kind == 0 ? "BackgroundSegmenter" : kind == 2 ? "GpuFaceTracker" : "CameraFxWorker");
        thread.setDaemon(true);
        return thread;
    }
}
