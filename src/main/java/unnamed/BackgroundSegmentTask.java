/*
 * Runs one segmentation job of BackgroundStage on its segmentation thread (kind 4): segments the
 * bitmap with the given engine, then clears inFlight so the next frame may dispatch again, also
 * when segmentation failed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter;

public final class BackgroundSegmentTask implements Runnable {
    public final BackgroundStage stage;
    public final ImageSegmenter engine;
    public final Bitmap frame;

    public BackgroundSegmentTask(BackgroundStage stage, ImageSegmenter engine, Bitmap frame, int kind) {
        this.stage = stage;
        this.engine = engine;
        this.frame = frame;
    }

    @Override
    public void run() {
        try {
            stage.runSegmentation(engine, frame);
        } catch (Throwable t) {
            Log.w("BackgroundStage", "segmentation failed: " + t);
        } finally {
            stage.inFlight.set(false);
        }
    }
}
