/*
 * Value class for the closing camera state with an optional error code; equals compares errorCode
 * through EqualityUtils.areEqual and hashCode uses the code's value.
 */
package unnamed;

/**
 * The camera instance is in the process of closing.
 */
public final class ClosingState extends CameraState {
    public final CameraError errorCode;
    public ClosingState(CameraError cameraErrorCode) {
            errorCode = cameraErrorCode;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof ClosingState))
                return false;
            ClosingState other1 = (ClosingState) other;
            if (!EqualityUtils.areEqual(errorCode, other1.errorCode))
                return false;
            return true;
        }

        @Override
        public final int hashCode() {
            CameraError code = errorCode;
            // A null code hashes to 0, so all closing states without a code share one hash.
            if (code == null)
                return 0;
            return Integer.hashCode(code.value);
    }

    @Override
    public final String toString() {
        // The text names CameraStateClosing, not the class name.
        return "CameraStateClosing(cameraErrorCode=" + errorCode + ')';
    }
}
