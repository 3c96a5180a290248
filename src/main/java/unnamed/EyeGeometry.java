/*
 * One eye's outline in upright frame pixels, refreshed per frame by MakeupRenderer: the nine upper
 * and lower lid points, the corner-to-corner span, the unit axis from the outer corner along the
 * eye and the unit normal pointing from the lower lid towards the upper one.
 */
package unnamed;

public final class EyeGeometry {
    public final float[] upperX;
    public final float[] upperY;
    public final float[] lowerX;
    public final float[] lowerY;
    public float span;
    public float dirX;
    public float dirY;
    public float normalX;
    public float normalY;

    // Callers pass the flag 1 for an empty geometry: all points and axes at zero.
    public EyeGeometry(int flags) {
        upperX = new float[9];
        upperY = new float[9];
        lowerX = new float[9];
        lowerY = new float[9];
    }
}
