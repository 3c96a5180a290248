/*
 * Value class for the closing camera state with an optional error code; equals compares errorCode
 * through fl1.a and hashCode uses the code's a field.
 */
package unnamed;

/**
 * The camera instance is in the process of closing.
 */
public final class ClosingState extends vu {
    public final yr errorCode;
    public ClosingState(yr cameraErrorCode) {
            errorCode = cameraErrorCode;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof ClosingState))
                return false;
            ClosingState other1 = (ClosingState) other;
            if (!fl1.a(errorCode, other1.errorCode))
                return false;
            return true;
        }

        @Override
        public final int hashCode() {
            yr p0 = errorCode;
            // A null code hashes to 0, so all closing states without a code share one hash.
            if (p0 == null)
                return 0;
            return Integer.hashCode(p0.a);
    }

    @Override
    public final String toString() {
        // The text names CameraStateClosing, not the class name.
        return "CameraStateClosing(cameraErrorCode=" + errorCode + ')';
    }
}
