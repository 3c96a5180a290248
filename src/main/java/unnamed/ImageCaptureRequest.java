/*
 * Immutable value holder for a capture request, made of a configuration list, a mode, a flash type
 * and a result, with field-by-field equality, hashing and a readable string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

public final class ImageCaptureRequest {
    public final ArrayList captureConfigs;
    public final int captureMode;
    public final int flashType;
    public final CaptureRequestResult result;

    public ImageCaptureRequest(ArrayList captureConfigs, int captureMode, int flashType, CaptureRequestResult result) {
        this.captureConfigs = captureConfigs;
        this.captureMode = captureMode;
        this.flashType = flashType;
        this.result = result;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageCaptureRequest)) {
            return false;
        }
        ImageCaptureRequest request = (ImageCaptureRequest) obj;
        // The list is compared by its own equals and the result through Objects.equals, so two
        // null results match.
        return this.captureConfigs.equals(request.captureConfigs) && this.captureMode == request.captureMode && this.flashType == request.flashType && Objects.equals(this.result, request.result);
    }

    public final int hashCode() {
        // Combines the fields in the same order that equals compares them, multiplying by 31 at
        // each step.
        return ((this.captureConfigs.hashCode() * 31 + this.captureMode) * 31 + this.flashType) * 31 + Objects.hashCode(this.result);
    }

    public final String toString() {
        // The label reads CaptureRequest, not the class name.
        return "CaptureRequest(captureConfigs=" + this.captureConfigs + ", captureMode=" + this.captureMode + ", flashType=" + this.flashType + ", result=" + this.result + ")";
    }
}
