/*
 * One face landmarker result handed from the detection worker to GpuFaceTracker: 478 x, y, z
 * triples in the upright model image, or null landmarks when no face was found, with the frame
 * time, the tracker session it was made for and the inference time.
 */
package unnamed;

public final class DetectionResult {
    public final float[] landmarks;
    public final long timestampNs;
    public final int generation;
    public final float inferenceMs;

    public DetectionResult(float[] landmarks, long timestampNs, int generation, float inferenceMs) {
        this.landmarks = landmarks;
        this.timestampNs = timestampNs;
        this.generation = generation;
        this.inferenceMs = inferenceMs;
    }
}
