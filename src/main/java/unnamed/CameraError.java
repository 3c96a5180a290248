/*
 * A camera error code: the raw int a camera reports with a state, printed with its value.
 */
package unnamed;

public final class CameraError {
    public final int value;

    public CameraError(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraError && ((CameraError) other).value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return "CameraError(value=" + value + ')';
    }
}
