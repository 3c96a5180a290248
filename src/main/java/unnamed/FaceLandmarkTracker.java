/*
 * Tracks one face in camera bitmaps with a MediaPipe FaceLandmarker and returns its landmarks as a
 * flat array of normalized x, y pairs. loadModel starts FaceTrackerLoadTask on a daemon thread, and
 * trackFace runs detection only while landmarker is non-null. trackFace keeps a one-entry cache
 * keyed by frameId; on even frames soon after a detection it extrapolates the stored landmarks
 * with a per-millisecond velocity, and otherwise it detects, blends the result into the stored
 * landmarks by an amount that grows with motion, and refreshes that velocity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult;

import java.util.List;

/**
 * MediaPipe Face Landmarker ile yüz takibi.
 */
public final class FaceLandmarkTracker {

    public final Context context;

    /**
     * Compared by loadModel against "off", "loading", "ready" and "error"; only "off" and
     * "loading" are assigned here.
     */
    public volatile String status;

    /**
     * trackFace reads it once into a local, so one call uses a single instance; while null, no
     * detection runs.
     */
    public volatile FaceLandmarker landmarker;

    public long lastLoadTime;

    /** Artan video zaman damgası (detectForVideo monotonluğu için). */
    public long lastTimestamp;

    /** Önceki (yumuşatılmış) normalize landmark'lar, yumuşatma için. */
    public float[] previousLandmarks;

    /** Hareket ölçümünde kullanılan landmark indeksleri. */
    public static final int[] LANDMARK_INDICES = {1, 33, 263, 152};

    // Throttle + cache
    public volatile long frameId;
    /**
     * Together with lastResult forms a one-entry cache; a frameId of 0 never hits it, so such
     * calls always recompute.
     */
    public long lastFrameId = -1;
    public float[] lastResult;
    /**
     * Wall-clock time of the last frame with a complete face; stored landmarks are reused for 200
     * ms and blended within 1000 ms of it.
     */
    public long lastFaceTime;

    // Ekstrapolasyon: ölçümler arası doğrusal hız ve ara tamponlar.
    public long lastDetectionTime;
    /**
     * Change per millisecond of each smoothed coordinate; null after a smoothing restart, so stale
     * motion is never extrapolated.
     */
    public float[] velocity;
    /**
     * Copy of the stored landmarks taken before each blend, used as the old point when computing
     * velocity.
     */
    public float[] smoothedLandmarks;
    public float[] scratchLandmarks;

    public FaceLandmarkTracker(Context context) {
        this.context = context;
        this.status = "off";
        this.lastFrameId = -1;
    }

    /**
     * Returns the face landmarks of the current frame as normalized (x, y) pairs,
     * or null when no face is tracked.
     */
    public float[] trackFace(Painter painter) {
        long frame = frameId;
        // Aynı kare için tekrar çağrılırsa cache döndür
        if (frame != 0 && lastFrameId == frame) return lastResult;
        // Only even, non-zero frames may skip detection, and only once landmarks are stored; odd
        // frames reach the detector unless cached.
        if (frame != 0 && frame % 2 == 0 && previousLandmarks != null) {
            long now = System.currentTimeMillis();
            // Extrapolation needs a face detection less than 150 ms ago, e.g. one at t=1000 allows
            // skipping until t=1149.
            if (previousLandmarks.length != 0 && lastDetectionTime != 0 &&
                    now - lastDetectionTime < 150 && lastFaceTime == lastDetectionTime) {
                float[] smoothest = previousLandmarks;
                if (smoothest == null) {
                    lastFrameId = frame;
                    lastResult = null;
                    return null;
                }

                // Son tespitten bu yana geçen süre (en fazla 70 ms) kadar hızla ilerlet.
                float[] vel = velocity;
                long extrapolationTime = System.currentTimeMillis();
                long dt = extrapolationTime - lastDetectionTime;
                // Clamps elapsed time to 0..70 ms so a backwards clock step does not reverse
                // motion and a long gap does not overshoot; e.g. 120 ms advances only 70.
                if (dt < 0) dt = 0;
                if (dt > 70) dt = 70;
                float delta = dt;

                float[] dest;
                if (vel != null && vel.length == smoothest.length) {
                    float[] buf = scratchLandmarks;
                    if (buf == null || buf.length != smoothest.length) {
                        buf = new float[smoothest.length];
                        scratchLandmarks = buf;
                    }
                    for (int i = 0; i < smoothest.length; i++) {
                        buf[i] = smoothest[i] + vel[i] * delta;
                    }
                    dest = buf;
                } else {
                    dest = smoothest;
                }
                lastFrameId = frame;
                lastResult = dest;
                return dest;
            }
        }

        Bitmap bmp = (Bitmap) painter.draw();
        FaceLandmarker detector = landmarker;
        float[] result = null;
        if (detector != null) {
            long drawTime = System.currentTimeMillis();
            List<NormalizedLandmark> faces;
            long startNanos = System.nanoTime();
            try {
                // Video mode needs strictly increasing timestamps, so the millisecond clock is
                // used unless it has not passed the last value, in which case last plus one is
                // used, e.g. 500 after 500 becomes 501.
                long clockMs = System.nanoTime() / 1_000_000L;
                lastTimestamp = (clockMs > lastTimestamp) ? clockMs : lastTimestamp + 1;
                MPImage image = new BitmapImageBuilder(bmp).build();
                FaceLandmarkerResult detection = detector.detectForVideo(image, lastTimestamp);
                List<List<NormalizedLandmark>> allFaces = detection.faceLandmarks();
                faces = (List<NormalizedLandmark>) ListAccess.firstOrNull(allFaces);
            } catch (Throwable e) {
                Log.w("FaceTracker", "yüz bulunamadı (hata): " + e);
                faces = null;
            }
            totalDetectMillis += (System.nanoTime() - startNanos) / 1_000_000L;
            frameCount++;
            if (faces != null && faces.size() >= 468) faceHits++;
            if (frameCount % 90 == 0) {
                android.util.Log.i("FaceTracker",
                        "son 90 karede yüz " + faceHits + " kez bulundu, kare başına ort. "
                                + (totalDetectMillis / 90) + " ms");
                faceHits = 0;
                totalDetectMillis = 0;
            }

            if (faces != null && faces.size() >= 468) {
                result = new float[faces.size() * 2];
                for (int i = 0, n = faces.size(); i < n; i++) {
                    result[i * 2] = faces.get(i).x();
                    result[i * 2 + 1] = faces.get(i).y();
                }

                boolean resetSmoothing = true;
                float[] stored;
                // Blending continues only with stored landmarks of the same length updated at most
                // 1000 ms ago; otherwise smoothing restarts from this result.
                if (previousLandmarks != null
                        && previousLandmarks.length == result.length
                        && drawTime - lastFaceTime <= 1000L) {
                    stored = previousLandmarks;
                    resetSmoothing = false;
                }
                else {
                    stored = null;
                }

                long sinceLastResult = drawTime - lastDetectionTime;

                lastFaceTime = drawTime;
                lastDetectionTime = drawTime;

                if (!resetSmoothing && stored != null) {
                    // Smoothest'i stored yerinde güncellerken eski değeri
                    // (extrapolation velocity'sini hesaplamak için) korumalıyız.
                    float[] smoothest = smoothedLandmarks;
                    if (smoothest == null || smoothest.length != stored.length) {
                        smoothest = new float[stored.length];
                        smoothedLandmarks = smoothest;
                    }
                    System.arraycopy(stored, 0, smoothest, 0, stored.length);

                    // Face size is the absolute gap between entries 908 and 468, the x values of
                    // landmarks 454 and 234, floored at 0.05 so a tiny face cannot inflate the
                    // ratio.
                    float faceSize = Math.max(0.05F, Math.abs(result[908] - result[468]));
                    float totalDelta = 0;
                    int j = LANDMARK_INDICES.length;
                    for (int k = 0; k < j; k++) {
                        int landmark = LANDMARK_INDICES[k];
                        int xi = landmark * 2;
                        totalDelta += (float) Math.hypot(
                                result[xi] - stored[xi], result[xi + 1] - stored[xi + 1]);
                    }
                    // Mean movement per landmark relative to face size, e.g. a total of 0.02 over
                    // 4 points at size 0.25 gives 0.02, so FloatRange.clamp receives 0.58.
                    float relativeMotion = totalDelta / (j * faceSize);
                    // Hareket büyüdükçe yumuşatma katsayısı (alpha) da büyüyor.
                    float responsiveFactor = FloatRange.clamp(0.3F + relativeMotion * 14.0F, 0.3F, 1.0F);

                    // The blend writes into stored, which is previousLandmarks itself, so the
                    // stored landmarks become the smoothed result.
                    for (int k = 0; k < result.length; k++) {
                        float previous = stored[k];
                        stored[k] = GeometryUtil.blend(result[k], previous, responsiveFactor, previous);
                    }
                    // Velocity is refreshed only for gaps of 1 to 150 ms, otherwise the old one
                    // stays; dividing by milliseconds gives a per-millisecond rate, e.g. 0.01 over
                    // 33 ms is about 0.0003.
                    if (sinceLastResult >= 1 && sinceLastResult < 151) {
                        float[] vel = velocity;
                        if (vel == null || vel.length != stored.length) {
                            vel = new float[stored.length];
                            velocity = vel;
                        }
                        float deltaMs = sinceLastResult;
                        for (int i = 0; i < stored.length; i++) {
                            vel[i] = (stored[i] - smoothest[i]) / deltaMs;
                        }
                    }
                    result = stored;
                }
                else {
                    // Restart: this frame becomes the stored landmarks and velocity is dropped, so
                    // following even frames return them unextrapolated.
                    previousLandmarks = result;
                    velocity = null;
                }
            } else {
                // No complete face: the stored landmarks are reused up to 200 ms after the last
                // face, otherwise null.
                result = (drawTime - lastFaceTime <= 200) ? previousLandmarks : null;
            }
        }

        // Cached even when null or with no detector, so repeat calls for this frame do no work.
        lastFrameId = frame;
        lastResult = result;
        return result;
    }

    public long totalDetectMillis;

    public int frameCount;

    public int faceHits;

    /**
     * Synchronized so concurrent calls start at most one loader; it returns at once while loading
     * or ready, and after an error retries only 5000 ms after the last attempt, e.g. an attempt at
     * t=0 allows a retry from t=5000.
     */
    public synchronized void loadModel() {
        if (status.equals("loading") || status.equals("ready")) return;
        long now = System.currentTimeMillis();
        if (status.equals("error") && (now - lastLoadTime) < 5000) return;
        lastLoadTime = now;
        status = "loading";
        Thread thread = new Thread(new FaceTrackerLoadTask(this, 15));
        thread.setDaemon(true);
        thread.start();
    }
}
