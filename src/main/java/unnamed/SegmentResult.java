/*
 * One matting result: alpha bytes of width × height, and optional interleaved RGB foreground
 * bytes of the same size (null when the model gives none).
 */
package unnamed;

public final class SegmentResult {
    public byte[] alpha;
    public byte[] foreground;
    public int width;
    public int height;

    /** kind is the maker code RvmMatter passes; nothing reads it. */
    public SegmentResult(int kind) {
    }
}
