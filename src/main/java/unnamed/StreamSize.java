/*
 * The sizes camera stream combinations are listed at; the maximum sizes stand for the largest
 * output of each aspect ratio.
 */
package unnamed;

import android.util.Size;

public enum StreamSize {
    S720P_16_9(1280, 720),
    S1080P_16_9(1920, 1080),
    S1440P_16_9(2560, 1440),
    UHD(3840, 2160),
    MAXIMUM_16_9(4000, 2250),
    X_VGA(1024, 768),
    S1080P_4_3(1440, 1080),
    MAXIMUM_4_3(4000, 3000);

    public final Size size;

    StreamSize(int width, int height) {
        this.size = new Size(width, height);
    }
}
