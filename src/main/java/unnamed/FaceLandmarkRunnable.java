/*
 * Runs one face-landmark inference for a GpuFaceTracker frame. It resamples a four-byte-per-pixel
 * frame into the tracker's reusable bitmap through an affine transform, then runs MediaPipe's
 * FaceLandmarker with a strictly increasing millisecond timestamp. It picks one face, favouring
 * the one tracked last frame, pads that face to 478 points and publishes a DetectionResult. The
 * tracker's bitmap, buffer, timestamp, face centre, crash-marker flags and counters are shared
 * state changed here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker;

import java.util.List;

public final class FaceLandmarkRunnable implements Runnable {
    public final GpuFaceTracker tracker;
    /**
     * Source frame stored as frameH rows of frameW pixels at four bytes each. Only the first three
     * bytes of each pixel are read.
     */
    public final byte[] rgba;
    public final int frameH;
    public final long frameTsNanos;
    public final int frameW;
    public final int generation;
    public final int outH;
    public final int outW;
    /**
     * Six affine coefficients that map normalized output coordinates to normalized source
     * coordinates, with the source y axis flipped (see run).
     */
    public final float[] toSrc;

    public FaceLandmarkRunnable(GpuFaceTracker tracker, byte[] rgba, int frameW, int frameH, float[] toSrc, int outW, int outH, long frameTsNanos, int generation) {
        this.tracker = tracker;
        this.rgba = rgba;
        this.frameW = frameW;
        this.frameH = frameH;
        this.toSrc = toSrc;
        this.outW = outW;
        this.outH = outH;
        this.frameTsNanos = frameTsNanos;
        this.generation = generation;
    }

    @Override
    public final void run() {
        GpuFaceTracker tracker = this.tracker;
        byte[] rgba = this.rgba;
        int frameW = this.frameW;
        int frameH = this.frameH;
        float[] toSrc = this.toSrc;
        int outW = this.outW;
        int outH = this.outH;
        long frameTsNanos = this.frameTsNanos;
        int generation = this.generation;
        tracker.getClass();
        try {
            FaceLandmarker faceLandmarker = tracker.landmarker;
            // With no landmarker the method returns at once. The finally block still clears busy,
            // and the failure counter is left unchanged.
            if (faceLandmarker == null) {
                return;
            }
            Bitmap bitmap = tracker.bitmap;
            // The bitmap and the int buffer live on the tracker and are reallocated only when the
            // output size changes, so frames of the same size reuse them.
            if (bitmap == null || bitmap.getWidth() != outW || bitmap.getHeight() != outH) {
                bitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
                tracker.bitmap = bitmap;
            }
            int length = tracker.detectorPixels.length;
            int pixelCount = outW * outH;
            if (length != pixelCount) {
                tracker.detectorPixels = new int[pixelCount];
            }
            int[] pixels = tracker.detectorPixels;
            // Nearest-neighbour resampling of the source frame through the toSrc transform
            float outWidth = outW;
            float srcWidth = frameW;
            // For an output pixel centre u=(column+0.5)/outW, v=(row+0.5)/outH, the source point is
            // x=frameW*(t0*u+t1*v+t2) and y=frameH*(1-(t3*u+t4*v+t5)). The steps below let the inner
            // loop add instead of multiply. Example: with 4x4 sizes and toSrc {1,0,0,0,1,0}, row 0
            // column 0 samples x=0.5, y=3.5, which is source pixel (0,3).
            float stepXPerColumn = (toSrc[0] / outWidth) * srcWidth;
            float stepXPerRow = (toSrc[1] / outH) * srcWidth;
            float scaleYPerColumn = (-toSrc[3]) / outWidth;
            float srcHeight = frameH;
            float stepYPerColumn = scaleYPerColumn * srcHeight;
            float stepYPerRow = ((-toSrc[4]) / outH) * srcHeight;
            for (int row = 0; row < outH; row++) {
                float rowCenter = row + 0.5f;
                float rowStartX = (toSrc[2] * srcWidth) + (rowCenter * stepXPerRow);
                float rowStartY = ((1.0f - toSrc[5]) * srcHeight) + (rowCenter * stepYPerRow);
                int rowOffset = row * outW;
                float halfStepX = stepXPerColumn * 0.5f;
                float srcX = rowStartX + halfStepX;
                float halfStepY = stepYPerColumn * 0.5f;
                float srcY = rowStartY + halfStepY;
                for (int column = 0; column < outW; column++) {
                    int srcColumn = (int) srcX;
                    int srcRow = (int) srcY;
                    if (srcColumn < 0) {
                        srcColumn = 0;
                    } else if (srcColumn >= frameW) {
                        srcColumn = frameW - 1;
                    }
                    if (srcRow < 0) {
                        srcRow = 0;
                    } else if (srcRow >= frameH) {
                        srcRow = frameH - 1;
                    }
                    int offset = (srcRow * frameW + srcColumn) * 4;
                    // Bytes 0, 1 and 2 of the source pixel become bits 16-23, 8-15 and 0-7, and
                    // the constant forces alpha to 0xFF.
                    pixels[rowOffset + column] = (-16777216) | ((rgba[offset] & 255) << 16) | ((rgba[offset + 1] & 255) << 8) | (rgba[offset + 2] & 255);
                    srcX += stepXPerColumn;
                    srcY += stepYPerColumn;
                }
            }
            bitmap.setPixels(pixels, 0, outW, 0, 0, outW, outH);
            // Timestamps passed to the landmarker must strictly increase
            long timestampMs = frameTsNanos / 1000000;
            // Frames at 1,000,400 ns and 1,000,900 ns both truncate to 1 ms, so the second one is
            // sent as 2. The DetectionResult still carries the original nanoseconds.
            if (timestampMs <= tracker.lastTimestampMs) {
                timestampMs = tracker.lastTimestampMs + 1;
            }
            tracker.lastTimestampMs = timestampMs;
            // This runs only once. commit writes synchronously, so the flag is stored before the
            // first inference. If the write throws, markerPending stays false and the later
            // clearing never runs.
            if (!tracker.crashMarkerAttempted) {
                tracker.crashMarkerAttempted = true;
                tracker.cleanInferences = 0;
                try {
                    tracker.appContext.getSharedPreferences("gpu_pipeline", Context.MODE_PRIVATE).edit().putBoolean("face_trying_v1", true).commit();
                    tracker.markerPending = true;
                } catch (Throwable th) {
                    Log.w("GpuFace", "yüz: işaret yazılamadı: " + th);
                }
            }
            long startNanos = System.nanoTime();
            List<List<NormalizedLandmark>> faces = faceLandmarker.detectForVideo(new BitmapImageBuilder(bitmap).build(), timestampMs).faceLandmarks();
            float inferenceMs = (System.nanoTime() - startNanos) / 1000000.0f;
            int size = faces.size();
            int trackedIndex = -1;
            float bestDistance = Float.MAX_VALUE;
            float largestArea = 0.0f;
            int bestIndex = -1;
            float trackedY = 0.0f;
            float largestX = 0.0f;
            float largestY = 0.0f;
            float trackedX = 0.0f;
            float trackedArea = 0.0f;
            for (int faceIndex = 0; faceIndex < size; faceIndex++) {
                List<NormalizedLandmark> landmarks = faces.get(faceIndex);
                // Faces with fewer than 468 landmarks are skipped. The box uses the first 36
                // entries of FaceIndices.BBOX_IDX, and its bounds start at 2 and -1 so that any
                // landmark between those values replaces them.
                if (landmarks.size() >= 468) {
                    int[] bboxIndices = FaceIndices.BBOX_IDX;
                    float minX = 2.0f;
                    float minY = 2.0f;
                    float maxX = -1.0f;
                    float maxY = -1.0f;
                    for (int k = 0; k < 36; k++) {
                        int landmarkIndex = bboxIndices[k];
                        float x = landmarks.get(landmarkIndex).x();
                        float y = landmarks.get(landmarkIndex).y();
                        if (x < minX) {
                            minX = x;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }
                    }
                    float boxWidth = maxX - minX;
                    float boxHeight = maxY - minY;
                    float area = boxWidth * boxHeight;
                    float centerX = (minX + maxX) * 0.5f;
                    float centerY = (minY + maxY) * 0.5f;
                    if (area > largestArea) {
                        bestIndex = faceIndex;
                        largestX = centerX;
                        largestY = centerY;
                        largestArea = area;
                    }
                    // Prefer the face closest to the one tracked in the previous frame
                    if (tracker.lastFaceX >= 0.0f) {
                        float distance = (float) Math.hypot(centerX - tracker.lastFaceX, centerY - tracker.lastFaceY);
                        if (distance < bestDistance && distance < Math.max(boxWidth, boxHeight) * 0.5f) {
                            bestDistance = distance;
                            trackedIndex = faceIndex;
                            trackedX = centerX;
                            trackedArea = area;
                            trackedY = centerY;
                        }
                    }
                }
            }
            float[] landmarkCoords = null;
            float faceX;
            float faceY;
            // The tracked face is kept unless the largest face has at least 1.3 times its area.
            // With a tracked area of 0.04, a largest face of 0.05 keeps tracking (0.05 < 0.052),
            // but 0.06 switches. With nothing tracked, bestIndex is the largest face or -1.
            if (trackedIndex >= 0 && largestArea < trackedArea * 1.3f) {
                bestIndex = trackedIndex;
                faceX = trackedX;
                faceY = trackedY;
            } else {
                faceX = largestX;
                faceY = largestY;
            }
            if (bestIndex >= 0) {
                List<NormalizedLandmark> face = faces.get(bestIndex);
                int count = Math.min(face.size(), 478);
                // Always holds 478 points of x, y and z (1434 floats), and landmarks beyond 478
                // are dropped.
                float[] coords = new float[1434];
                for (int index = 0; index < count; index++) {
                    NormalizedLandmark normalizedLandmark = face.get(index);
                    coords[index * 3] = normalizedLandmark.x();
                    coords[(index * 3) + 1] = normalizedLandmark.y();
                    coords[(index * 3) + 2] = normalizedLandmark.z();
                }
                // Missing landmarks are filled with the mean position of their reference landmarks
                while (count < 478) {
                    // count is at least 468 here, because smaller faces are never chosen. Slots
                    // below 473 average the x and y of the RIGHT_IRIS_FALLBACK points and later slots
                    // use LEFT_IRIS_FALLBACK, while z stays 0.
                    int[] region = count < 473 ? FaceIndices.RIGHT_IRIS_FALLBACK : FaceIndices.LEFT_IRIS_FALLBACK;
                    float sumX = 0.0f;
                    float sumY = 0.0f;
                    for (int regionIndex : region) {
                        sumX += coords[regionIndex * 3];
                        sumY += coords[(regionIndex * 3) + 1];
                    }
                    coords[count * 3] = sumX / region.length;
                    coords[(count * 3) + 1] = sumY / region.length;
                    count++;
                }
                tracker.lastFaceX = faceX;
                tracker.lastFaceY = faceY;
                landmarkCoords = coords;
            } else {
                // Clearing lastFaceX turns off the nearest-face preference for the next frame. A
                // result is still published, with null coordinates.
                tracker.lastFaceX = -1.0f;
            }
            tracker.pendingResult.set(new DetectionResult(landmarkCoords, frameTsNanos, generation, inferenceMs));
            tracker.consecutiveFailures = 0;
            // Successes count only once the marker has been written, and the third one calls
            // persistStatus(true).
            if (tracker.markerPending && ++tracker.cleanInferences >= 3) {
                tracker.persistStatus(true);
                Log.i("GpuFace", "yüz: 3 sorunsuz çıkarım, çökme işareti silindi");
            }
        } catch (Throwable th2) {
            // Any throwable counts here. The eighth in a row, with no success in between, sets
            // released once and logs.
            if (++tracker.consecutiveFailures >= 8 && !tracker.released) {
                tracker.released = true;
                Log.w("GpuFace", "yüz: model art arda 8 kez hata verdi, CPU yolu kullanılacak: " + th2);
            }
        } finally {
            tracker.detectBusy.set(false);
        }
    }
}
