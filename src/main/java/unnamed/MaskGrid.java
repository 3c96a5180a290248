/*
 * Geometry of BackgroundStage's coarse mask grid over a frame. rowScale and colScale are grid
 * cells per frame pixel. Grid column s has its centre at frame x = (s + 0.5) / colScale - 0.5;
 * lumaSpanBounds[s] is the first pixel at or past that centre, except that the first and last
 * bounds are pulled out to the frame edges, so the spans between bounds cover every pixel.
 * lumaPixelX[x] is how far pixel x lies from its cell's left centre towards the right one, out of
 * 256. The chroma arrays are the same for the half-width chroma plane, whose sample cx sits at
 * luma x = 2cx + 1 (0.5 past the pair of pixels it covers).
 */
package unnamed;

public final class MaskGrid {
    public final float rowScale;
    public final float colScale;
    public final int[] lumaSpanBounds;
    public final int[] lumaPixelX;
    public final int[] chromaSpanBounds;
    public final int[] chromaPixelX;

    public MaskGrid(int cols, int rows, int width, int height) {
        rowScale = rows / (float) height;
        colScale = cols / (float) width;
        int chromaWidth = (width + 1) / 2;
        lumaSpanBounds = new int[cols];
        lumaPixelX = new int[width];
        chromaSpanBounds = new int[cols];
        chromaPixelX = new int[chromaWidth];
        fill(lumaSpanBounds, lumaPixelX, cols, 1f, 0.5f);
        fill(chromaSpanBounds, chromaPixelX, cols, 2f, 1f);
    }

    // Pixel i lies at grid column (i * step + offset) * colScale - 0.5.
    private void fill(int[] bounds, int[] weights, int cols, float step, float offset) {
        int n = weights.length;
        int pixel = 0;
        for (int s = 1; s < cols - 1; s++) {
            while (pixel < n && gridX(pixel, step, offset) < s) {
                pixel++;
            }
            bounds[s] = pixel;
        }
        bounds[0] = 0;
        bounds[cols - 1] = n;
        for (int i = 0; i < n; i++) {
            float g = gridX(i, step, offset);
            int cell = RangeUtils.clampInt((int) Math.floor(g), 0, cols - 2);
            weights[i] = RangeUtils.clampInt((int) ((g - cell) * 256f), 0, 256);
        }
    }

    private float gridX(int pixel, float step, float offset) {
        return (pixel * step + offset) * colScale - 0.5f;
    }
}
