/*
 * The dynamic range a video is recorded in; its bit depth is 8 for SDR, 10 for HDR.
 */
package unnamed;

public final class DynamicRange {
    public final int bitDepth;

    public DynamicRange(int bitDepth) {
        this.bitDepth = bitDepth;
    }
}
