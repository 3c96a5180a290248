/*
 * Takes a camera's surface requests for a recorder: each is answered on the recorder's sequential
 * executor (CallbackRunnable id 3).
 */
package unnamed;

public final class SurfaceRequestTask {
    public final RecorderImpl recorder;

    public SurfaceRequestTask(RecorderImpl recorder) {
        this.recorder = recorder;
    }

    public void onSurfaceRequested(SurfaceRequestInfo request, Timebase input) {
        recorder.sequentialExecutor.execute(new CallbackRunnable(this, request, input, 3));
    }
}
