/*
 * The face GpuFaceTracker publishes for a frame: 478 points in upright display coordinates, the
 * same points in the output texture's coordinates (screenPoints), relative depths, an alpha that
 * fades the effects in and out, and the face centre, tilt angle and width.
 */
package unnamed;

public final class FaceOverlay {
    public final float[] points;
    public final float[] screenPoints;
    public final float[] depths;
    public float alpha;
    public float centerX;
    public float centerY;
    public float angle;
    public float width;

    public FaceOverlay(float[] points) {
        this.points = points;
        this.screenPoints = new float[points.length];
        this.depths = new float[points.length / 2];
    }
}
