/*
 * A point in upright frame pixels.
 */
package unnamed;

public final class FacePoint {
    public final float x;
    public final float y;

    public FacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
