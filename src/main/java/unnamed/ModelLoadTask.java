/*
 * Loads BackgroundMattingPipeline's models on its worker thread: the RVM matter when its asset is
 * in the package and it is not refused, and always the MediaPipe segmenter, which gates sending
 * frames. Success leaves status "ready" and ready set; any failure leaves status "error", which
 * loadModel retries after 5 s.
 */
package unnamed;

import android.util.Log;

public final class ModelLoadTask implements Runnable {
    public final BackgroundMattingPipeline owner;

    public ModelLoadTask(BackgroundMattingPipeline owner, int kind) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            RvmMatter matter = new RvmMatter(owner.context);
            if (matter.loadModel()) {
                owner.rvm = matter;
                owner.label = matter.tierLabel;
            } else {
                Log.i("GpuPipeline", "b\u00f6l\u00fctleme: RVM yok: " + matter.lastError);
            }
            owner.segmenter = SegmenterLoadTask.openSegmenter(owner.context);
            owner.ready = true;
            owner.status = "ready";
        } catch (Throwable t) {
            Log.w("GpuPipeline", "b\u00f6l\u00fctleme modeli a\u00e7\u0131lamad\u0131: " + t);
            owner.status = "error";
        }
    }
}
