/*
 * Four-level grey image pyramids of the current and the previous frame, filled by GpuFaceTracker,
 * and a pyramidal Lucas-Kanade tracker between them. track follows points from the previous frame
 * into the current one, starting from a shared shift, coarse level first; a point is found when
 * its window has texture, stays inside the image and matches with a small mean difference.
 */
package unnamed;

public final class ImagePyramid {
    public int width;
    public int height;
    public final int[] levelWidths = new int[4];
    public final int[] levelHeights = new int[4];
    public byte[][] current = new byte[4][];
    public byte[][] previous = new byte[4][];
    /** True once previous holds a frame of the current size. */
    public boolean ready;

    /**
     * Tracks count points (xs, ys) of the previous frame into outX, outY using levels pyramid
     * levels. last widens the window and relaxes the match limit for a retry. Returns the number of
     * points found and marks each in ok.
     */
    public int track(float[] xs, float[] ys, int count, float shiftX, float shiftY, float[] outX, float[] outY,
                     boolean[] ok, int levels, boolean last) {
        int top = Math.max(1, Math.min(levels, 4)) - 1;
        int radius = last ? 4 : 3;
        float limit = last ? 28f : 18f;
        int found = 0;
        for (int n = 0; n < count; n++) {
            float dx = shiftX / (1 << top);
            float dy = shiftY / (1 << top);
            boolean good = true;
            for (int level = top; level >= 0 && good; level--) {
                float scale = 1f / (1 << level);
                float px = xs[n] * scale;
                float py = ys[n] * scale;
                byte[] prev = previous[level];
                byte[] cur = current[level];
                int w = levelWidths[level];
                int h = levelHeights[level];
                float gxx = 0f, gxy = 0f, gyy = 0f;
                int size = 2 * radius + 1;
                float[] gradX = new float[size * size];
                float[] gradY = new float[size * size];
                float[] values = new float[size * size];
                for (int j = -radius, k = 0; j <= radius; j++) {
                    for (int i = -radius; i <= radius; i++, k++) {
                        float x = px + i;
                        float y = py + j;
                        values[k] = sample(prev, w, h, x, y);
                        gradX[k] = (sample(prev, w, h, x + 1, y) - sample(prev, w, h, x - 1, y)) * 0.5f;
                        gradY[k] = (sample(prev, w, h, x, y + 1) - sample(prev, w, h, x, y - 1)) * 0.5f;
                        gxx += gradX[k] * gradX[k];
                        gxy += gradX[k] * gradY[k];
                        gyy += gradY[k] * gradY[k];
                    }
                }
                float det = gxx * gyy - gxy * gxy;
                if (det < 1e-3f * size * size) {
                    good = false;
                    break;
                }
                for (int iteration = 0; iteration < 8; iteration++) {
                    float bx = 0f, by = 0f;
                    for (int j = -radius, k = 0; j <= radius; j++) {
                        for (int i = -radius; i <= radius; i++, k++) {
                            float diff = values[k] - sample(cur, w, h, px + i + dx, py + j + dy);
                            bx += diff * gradX[k];
                            by += diff * gradY[k];
                        }
                    }
                    float stepX = (gyy * bx - gxy * by) / det;
                    float stepY = (gxx * by - gxy * bx) / det;
                    dx += stepX;
                    dy += stepY;
                    if (stepX * stepX + stepY * stepY < 0.0004f) {
                        break;
                    }
                }
                if (level == 0) {
                    float error = 0f;
                    for (int j = -radius, k = 0; j <= radius; j++) {
                        for (int i = -radius; i <= radius; i++, k++) {
                            error += Math.abs(values[k] - sample(cur, w, h, px + i + dx, py + j + dy));
                        }
                    }
                    float x = px + dx;
                    float y = py + dy;
                    good = error / (size * size) < limit && x >= 0f && y >= 0f && x <= w - 1 && y <= h - 1
                            && !Float.isNaN(x) && !Float.isNaN(y);
                } else {
                    dx *= 2f;
                    dy *= 2f;
                }
            }
            ok[n] = good;
            outX[n] = xs[n] + dx;
            outY[n] = ys[n] + dy;
            if (good) {
                found++;
            }
        }
        return found;
    }

    /** Bilinear sample of a grey level, clamped to the image edge. */
    public static float sample(byte[] image, int w, int h, float x, float y) {
        x = Math.max(0f, Math.min(x, w - 1));
        y = Math.max(0f, Math.min(y, h - 1));
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1);
        int y1 = Math.min(y0 + 1, h - 1);
        float fx = x - x0;
        float fy = y - y0;
        float top = (image[y0 * w + x0] & 255) * (1f - fx) + (image[y0 * w + x1] & 255) * fx;
        float bottom = (image[y1 * w + x0] & 255) * (1f - fx) + (image[y1 * w + x1] & 255) * fx;
        return top * (1f - fy) + bottom * fy;
    }
}
