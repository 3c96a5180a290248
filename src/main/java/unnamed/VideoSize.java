/*
 * The size of decoded video: a is the width and b the height in pixels.
 */
package unnamed;

public final class VideoSize {
    public final int a;
    public final int b;

    public VideoSize(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
