/*
 * Replacement for the androidx camera library's quirk of the same name (served only by Google's
 * repository): a device quirk that may be worked around by sending still captures with the
 * preview capture intent. Only the member the project calls.
 */
package androidx.camera.camera2.compat.quirk;

public interface CaptureIntentPreviewQuirk {
    boolean workaroundByCaptureIntentPreview();
}
