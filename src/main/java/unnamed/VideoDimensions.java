/*
 * The sizes a video player is created with: the output width and height, the video size the
 * manifest announces, and the colour and alpha rectangles {x, y, width, height} of each frame.
 */
package unnamed;

public final class VideoDimensions {
    public final int width;
    public final int height;
    public final int manifestWidth;
    public final int manifestHeight;
    public final int[] colorRect;
    public final int[] alphaRect;

    public VideoDimensions(int width, int height, int manifestWidth, int manifestHeight, int[] colorRect, int[] alphaRect) {
        this.width = width;
        this.height = height;
        this.manifestWidth = manifestWidth;
        this.manifestHeight = manifestHeight;
        this.colorRect = colorRect;
        this.alphaRect = alphaRect;
    }
}
