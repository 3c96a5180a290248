/*
 * Wraps a camera2 CaptureFailure, copying its reason and image-captured flag at construction so
 * the CaptureFailureInfo getters return them without further calls.
 */
package unnamed;

import android.hardware.camera2.CaptureFailure;

public final class CaptureFailureResult implements CaptureFailureInfo {
    public final CaptureFailure failure;
    public final int reason;
    public final boolean imageCaptured;

    public CaptureFailureResult(CaptureRequestMetadata request, CaptureFailure captureFailure) {
        this.failure = captureFailure;
        captureFailure.getFrameNumber();
        this.reason = captureFailure.getReason();
        this.imageCaptured = captureFailure.wasImageCaptured();
    }

    @Override
    public final int getReason() {
        return this.reason;
    }

    @Override
    public final boolean wasImageCaptured() {
        return this.imageCaptured;
    }

    @Override
    public final Object get(TypeKey key) {
        // Only the CaptureFailure class key yields the wrapped failure; any other key returns
        // null.
        if (key.equals(TypeKeys.of(CaptureFailure.class))) {
            return this.failure;
        }
        return null;
    }
}
