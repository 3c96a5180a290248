/*
 * Immutable value holder for a capture request, made of a configuration list, a mode, a flash type
 * and a result, with field-by-field equality, hashing and a readable string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

public final class CaptureRequest2 {
    public final ArrayList captureConfigs;
    public final int captureMode;
    public final int flashType;
    public final CaptureRequestResult result;

    public CaptureRequest2(ArrayList captureConfigs, int captureMode, int flashType, CaptureRequestResult result) {
        this.captureConfigs = captureConfigs;
        this.captureMode = captureMode;
        this.flashType = flashType;
        this.result = result;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CaptureRequest2)) {
            return false;
        }
        CaptureRequest2 captureRequest2 = (CaptureRequest2) obj;
        // The list is compared by its own equals and the result through Objects.equals, so two
        // null results match.
        return this.captureConfigs.equals(captureRequest2.captureConfigs) && this.captureMode == captureRequest2.captureMode && this.flashType == captureRequest2.flashType && Objects.equals(this.result, captureRequest2.result);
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
