/*
 * Runs one segmentation for BackgroundMattingPipeline on its worker thread: the RVM matter when
 * one is loaded and still working, otherwise the MediaPipe segmenter. The alpha (and RVM's
 * foreground colour) is handed to the GL thread under maskLock together with its size and the
 * snapshot slot of the frame it came from. The time and count feed the pipeline's statistics,
 * and readbackBusy is cleared at the end so the next frame can be sent.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter;

public final class SegmentTask implements Runnable {
    public final BackgroundMattingPipeline owner;
    public final Bitmap bitmap;
    public final ImageSegmenter segmenter;
    public final int slot;

    public SegmentTask(BackgroundMattingPipeline owner, Bitmap bitmap, ImageSegmenter segmenter, int slot, int kind) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.segmenter = segmenter;
        this.slot = slot;
    }

    @Override
    public void run() {
        long start = System.nanoTime();
        try {
            byte[] alpha = null;
            byte[] foreground = null;
            int width = 0;
            int height = 0;
            RvmMatter matter = owner.rvm;
            SegmentResult result = matter != null ? matter.processFrame(bitmap) : null;
            if (result != null) {
                alpha = result.alpha;
                foreground = result.foreground;
                width = result.width;
                height = result.height;
            } else {
                // A matter that disabled itself is dropped, so later frames go to MediaPipe.
                if (matter != null && !matter.ready) {
                    owner.rvm = null;
                    owner.label = "MediaPipe i\u015flemci";
                }
                float[] mask = owner.runSegmentation(segmenter, bitmap);
                if (mask != null) {
                    width = owner.segmentedWidth;
                    height = owner.segmentedHeight;
                    alpha = new byte[mask.length];
                    for (int i = 0; i < mask.length; i++) {
                        alpha[i] = (byte) MathUtils.clampInt((int) (mask[i] * 255f + 0.5f), 0, 255);
                    }
                }
            }
            if (alpha != null) {
                synchronized (owner.maskLock) {
                    owner.pendingMaskBytes = alpha;
                    owner.pendingFgrBytes = foreground;
                    owner.pendingHighQuality = result != null;
                    owner.pendingWidth = width;
                    owner.pendingHeight = height;
                    owner.pendingMaskIndex = slot;
                }
            }
            owner.segmentMillis += (System.nanoTime() - start) / 1_000_000L;
            owner.segmentCount++;
        } catch (Throwable t) {
            Log.w("GpuPipeline", "b\u00f6l\u00fctleme ba\u015far\u0131s\u0131z: " + t);
        } finally {
            owner.readbackBusy.set(false);
        }
    }
}
