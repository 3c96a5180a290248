/*
 * Supplies per-request capture-intent overrides for devices with known quirks. The constructor
 * reads the Quirks once into two flags. toMap then turns a lookup key into either a one-entry map
 * that sets CaptureRequest.CONTROL_CAPTURE_INTENT or the shared empty map.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class CaptureIntentOverride implements MapConverter {
    public final boolean previewQuirkEnabled;
    public final boolean videoSnapshotQuirkEnabled;

    public CaptureIntentOverride(Quirks quirks) {
        boolean previewQuirk = false;
        quirks.getClass();
        // The preview flag is set if any registered CaptureIntentPreviewQuirk asks for the
        // workaround, and the scan stops at the first such quirk.
        Iterator it = quirks.getAll(CaptureIntentPreviewQuirk.class).iterator();
        while (it.hasNext()) {
            if (((CaptureIntentPreviewQuirk) it.next()).workaroundByCaptureIntentPreview()) {
                previewQuirk = true;
                break;
            }
        }
        this.previewQuirkEnabled = previewQuirk;
        this.videoSnapshotQuirkEnabled = quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
    }

    @Override // unnamed.MapConverter
    public final Map toMap(LookupKey lookupKey) {
        // A null key, any other type, or a flag that is off all fall through to
        // EmptyMapSingleton.INSTANCE. A recording gets the preview intent and a video snapshot the
        // still-capture intent.
        if (lookupKey != null && lookupKey.type == CameraDevice.TEMPLATE_RECORD && this.previewQuirkEnabled) {
            Map map = Collections.singletonMap(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
            map.getClass();
            return map;
        }
        if (lookupKey != null && lookupKey.type == CameraDevice.TEMPLATE_VIDEO_SNAPSHOT && this.videoSnapshotQuirkEnabled) {
            Map map2 = Collections.singletonMap(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
            map2.getClass();
            return map2;
        }
        return EmptyMapSingleton.INSTANCE;
    }
}
