/*
 * The image format of a camera stream: PRIV for the camera's private format, YUV for YUV 420.
 */
package unnamed;

import android.graphics.ImageFormat;

public enum StreamFormat {
    PRIV(ImageFormat.PRIVATE),
    YUV(ImageFormat.YUV_420_888);

    public final int imageFormat;

    StreamFormat(int imageFormat) {
        this.imageFormat = imageFormat;
    }
}
