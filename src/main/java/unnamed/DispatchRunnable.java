/*
 * Runs BackgroundStage's model load on its loader thread (kind 11): reads selfie_segmenter.tflite
 * from the app's assets and creates a video-mode ImageSegmenter that outputs confidence masks.
 * On success the stage gets the segmenter and loadState "ready"; on any failure loadState becomes
 * "error", which loadModelAsync retries after 5 s.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter;

import java.io.IOException;

public final class DispatchRunnable implements Runnable {
    public final BackgroundStage stage;

    public DispatchRunnable(BackgroundStage stage, int kind) {
        this.stage = stage;
    }

    @Override
    public void run() {
        try {
            stage.segmenter = openSegmenter(stage.appContext);
            stage.loadState = "ready";
        } catch (Throwable t) {
            Log.w("BackgroundStage", "segmentation model failed to load: " + t);
            stage.loadState = "error";
        }
    }

    /** The segmenter both loaders use, read from the assets' selfie_segmenter.tflite. */
    public static ImageSegmenter openSegmenter(Context context) throws IOException {
        return ImageSegmenter.createFromOptions(context, ImageSegmenter.ImageSegmenterOptions.builder()
                .setBaseOptions(BaseOptions.builder().setModelAssetBuffer(FaceModelLoadTask.readModel(context, "selfie_segmenter.tflite")).build())
                .setRunningMode(RunningMode.VIDEO)
                .setOutputConfidenceMasks(true)
                .setOutputCategoryMask(false)
                .build());
    }
}
