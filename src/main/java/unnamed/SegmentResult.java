/*
 * One matting result: alpha bytes of width × height, and optional interleaved RGB foreground
 * bytes of the same size (null when the model gives none). kind tells who made it.
 */
package unnamed;

public final class SegmentResult {
    public final int kind;
    public byte[] alpha;
    public byte[] foreground;
    public int width;
    public int height;

    public SegmentResult(int kind) {
        this.kind = kind;
    }
}
