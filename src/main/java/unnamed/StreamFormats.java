/*
 * Renders an ImageFormat or PixelFormat value for logs: its name, or UNKNOWN with the hex value.
 */
package unnamed;

import android.graphics.ImageFormat;

public abstract class StreamFormats {
    /**
     * Lists only the formats named here, and each case label must stay a distinct constant or the
     * switch will not compile; any other value, including one that the platform also names, falls
     * through to the default branch.
     */
    public static String describe(int format) {
        switch (format) {
            case ImageFormat.PRIVATE:
                return "PRIVATE";
            case ImageFormat.YUV_420_888:
                return "YUV_420_888";
            case ImageFormat.JPEG:
                return "JPEG";
            case ImageFormat.RAW_SENSOR:
                return "RAW_SENSOR";
            case ImageFormat.RAW10:
                return "RAW10";
            case ImageFormat.NV21:
                return "NV21";
            case ImageFormat.YV12:
                return "YV12";
            case ImageFormat.DEPTH16:
                return "DEPTH16";
            case ImageFormat.HEIC:
                return "HEIC";
            case ImageFormat.JPEG_R:
                return "JPEG_R";
            default:
                // Integer.toHexString gives lowercase hex with no 0x prefix, so 300 gives
                // "UNKNOWN(12c)". A negative value is printed as its 32-bit two's complement, so
                // -1 gives "UNKNOWN(ffffffff)".
                return "UNKNOWN(" + Integer.toHexString(format) + ')';
        }
    }
}
