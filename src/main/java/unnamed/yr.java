/*
 * A camera error code: the raw int a camera reports with a state, printed with its value.
 */
package unnamed;

public final class yr {
    public final int a;

    public yr(int a) {
        this.a = a;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof yr && ((yr) other).a == a;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(a);
    }

    @Override
    public String toString() {
        return "CameraError(value=" + a + ')';
    }
}
