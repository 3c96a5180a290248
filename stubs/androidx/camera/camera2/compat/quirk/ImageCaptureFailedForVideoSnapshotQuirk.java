/*
 * Replacement for the androidx camera library's quirk of the same name (served only by Google's
 * repository): its presence marks a device whose still captures fail while video is recorded.
 */
package androidx.camera.camera2.compat.quirk;

public final class ImageCaptureFailedForVideoSnapshotQuirk {
}
