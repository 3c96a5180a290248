/*
 * Loads the face landmark model for a FaceLandmarkTracker on its loader thread (kind 15): reads
 * face_landmarker.task from the app's assets into a direct buffer and creates a video-mode
 * FaceLandmarker for one face. On success the tracker gets the landmarker and status "ready"; on
 * any failure status becomes "error", which loadModel retries after 5 s.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class FaceModelLoadTask implements Runnable {
    public final FaceLandmarkTracker tracker;

    public FaceModelLoadTask(FaceLandmarkTracker tracker, int kind) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            ByteBuffer buffer = readModel(tracker.context, "face_landmarker.task");
            tracker.landmarker = FaceLandmarker.createFromOptions(tracker.context,
                    FaceLandmarker.FaceLandmarkerOptions.builder()
                            .setBaseOptions(BaseOptions.builder().setModelAssetBuffer(buffer).build())
                            .setRunningMode(RunningMode.VIDEO)
                            .setNumFaces(1)
                            .build());
            tracker.status = "ready";
        } catch (Throwable t) {
            Log.w("FaceTracker", "face model failed to load: " + t);
            tracker.status = "error";
        }
    }

    /** The named asset's bytes in a direct buffer in native order, as the tasks take a model. */
    public static ByteBuffer readModel(Context context, String name) throws IOException {
        byte[] model;
        try (InputStream in = context.getAssets().open(name)) {
            model = Streams.readBytes(in);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(model.length).order(ByteOrder.nativeOrder());
        buffer.put(model).rewind();
        return buffer;
    }
}
