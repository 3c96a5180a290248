/*
 * Loads or releases a MediaPipe face landmarker for a GpuFaceTracker and writes the results
 * straight into the tracker's fields. Loading keeps a strike count in SharedPreferences and
 * commits a trying flag before any model work, so a crash during loading is counted on the next
 * run. Both paths end by setting loaderState: 2 after a successful load, and 0 after a refusal, a
 * failure or a release.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.BaseVisionTaskApi;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Kind 0 loads the face landmarker model; any other kind releases it.
 */
public final class FaceLandmarkerLoader implements Runnable {
    public final int kind;
    public final GpuFaceTracker owner;

    public FaceLandmarkerLoader(GpuFaceTracker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        GpuFaceTracker tracker = this.owner;
        switch (kind) {
            case 0:
                try {
                    SharedPreferences pref = tracker.appContext.getSharedPreferences("gpu_pipeline", Context.MODE_PRIVATE);
                    int strikes = pref.getInt("face_strikes_v1", 0);
                    boolean seenOk = pref.getBoolean("face_ok_v1", false);
                    // A "trying" flag still set means the previous start died while loading the model.
                    if (pref.getBoolean("face_trying_v1", false)) {
                        strikes++;
                        // commit writes synchronously rather than in the background, so the new
                        // count and the cleared flag are stored before loading is attempted again.
                        pref.edit().putInt("face_strikes_v1", strikes).putBoolean("face_trying_v1", false).commit();
                        android.util.Log.w("GpuFace", "yüz: önceki açılış yüz modeli sırasında kapanmış (ceza " + strikes + ")");
                    }
                    // With seenOk false, a single strike disables loading. With seenOk true, a
                    // count of 0 or 1 still loads and a count of 2 disables it.
                    int limit = seenOk ? 2 : 1;
                    if (strikes >= limit) {
                        android.util.Log.w("GpuFace", "yüz: GPU yüz hizmeti kalıcı kapalı (önceki çökme, ceza " + strikes + "); CPU yolu kullanılacak");
                        tracker.released = true;
                        tracker.loaderState = 0;
                        return;
                    }
                    // The flag is committed before the asset is opened, so a crash inside reading
                    // or createFromOptions leaves it set for the check above.
                    pref.edit().putBoolean("face_trying_v1", true).commit();
                    tracker.markerPending = true;
                    tracker.cleanInferences = 0;
                    long beforeNanos = System.nanoTime();
                    InputStream input = tracker.appContext.getAssets().open("face_landmarker.task");
                    byte[] modelBytes;
                    try {
                        modelBytes = Streams.readBytes(input);
                    } catch (Throwable t) {
                        Closeables.closeFinally(input, t);
                        throw t;
                    }
                    input.close();
                    // The model is copied into a direct buffer in native byte order. rewind resets
                    // the position to 0 after put, so the whole model can be read from the start.
                    ByteBuffer modelBuffer = ByteBuffer.allocateDirect(modelBytes.length).order(ByteOrder.nativeOrder());
                    modelBuffer.put(modelBytes);
                    ((Buffer) modelBuffer).rewind();
                    // VIDEO mode means detection must go through the video call with monotonically
                    // increasing timestamps.
                    FaceLandmarker.FaceLandmarkerOptions options = FaceLandmarker.FaceLandmarkerOptions.builder()
                        .setBaseOptions(BaseOptions.builder()
                            .setModelAssetBuffer(modelBuffer)
                            .build())
                        .setRunningMode(RunningMode.VIDEO)
                        .setNumFaces(1)
                        .setMinFaceDetectionConfidence(0.5f)
                        .setMinFacePresenceConfidence(0.5f)
                        .setMinTrackingConfidence(0.5f)
                        .build();
                    tracker.landmarker = FaceLandmarker.createFromOptions(tracker.appContext, options);
                    // Tracking fields are reset only after createFromOptions returns, so a failed
                    // creation leaves them untouched; loaderState 2 is written last.
                    tracker.persistStatus(false);
                    tracker.crashMarkerAttempted = false;
                    tracker.lastTimestampMs = 0;
                    tracker.consecutiveFailures = 0;
                    tracker.prevCenterX = -1f;
                    tracker.loaderState = 2;
                    android.util.Log.i("GpuFace", "yüz: model hazır (" + ((System.nanoTime() - beforeNanos) / 1_000_000) + " ms, işlemci, en çok 1 yüz)");
                    return;
                } catch (Throwable throwable) {
                    android.util.Log.w("GpuFace", "yüz: model açılamadı, CPU yolu kullanılacak: " + throwable);
                    tracker.persistStatus(false);
                    tracker.landmarker = null;
                    tracker.released = true;
                    tracker.loaderState = 0;
                    return;
                }
            default:
                try {
                    // Errors from close are only logged, and the fields below are cleared whether
                    // close succeeded or threw.
                    BaseVisionTaskApi landmarker = tracker.landmarker;
                    if (landmarker != null) {
                        landmarker.close();
                    }
                } catch (Throwable throwable) {
                    android.util.Log.w("GpuFace", "yüz: model kapatılamadı: " + throwable);
                }
                tracker.landmarker = null;
                tracker.bitmap = null;
                tracker.persistStatus(false);
                tracker.loaderState = 0;
                android.util.Log.i("GpuFace", "yüz: model bırakıldı");
                return;
        }
    }
}
