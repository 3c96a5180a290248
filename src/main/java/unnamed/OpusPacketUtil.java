/*
 * Builds the three codec-setup buffers for Opus audio and computes how long an Opus packet plays
 * from its TOC byte.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public abstract class OpusPacketUtil {
    public static ArrayList<byte[]> buildOpusHeaders(byte[] data) {
        // Bytes 10 and 11 form a little-endian sample count at 48 kHz, converted to nanoseconds.
        // For example, 312 samples give 312 * 1000000000 / 48000 = 6500000 ns.
        long delayNanos = ((((data[11] & 255) << 8) | (data[10] & 255)) * 1000000000L) / 48000L;
        ArrayList<byte[]> arrayList = new ArrayList<>(3);
        arrayList.add(data);
        ByteOrder nativeOrder = ByteOrder.nativeOrder();
        // Each extra buffer holds one long in the device's native byte order. The second one is
        // the fixed value 80000000.
        arrayList.add(ByteBuffer.allocate(8).order(nativeOrder).putLong(delayNanos).array());
        arrayList.add(ByteBuffer.allocate(8).order(nativeOrder).putLong(80000000L).array());
        return arrayList;
    }

    public static long tocDuration(byte toc, byte frame) {
        int tocVal = toc & 255;
        int packetFamily = tocVal & 3;
        int code;
        if (packetFamily == 0) {
            code = 1;
        } else if (packetFamily == 1 || packetFamily == 2) {
            code = 2;
        } else {
            code = frame & 63;
        }
        int mode = tocVal >> 3;
        int configRem = mode & 3;
        // The result is in microseconds: frame count times frame length. For toc 0x78, code is 1
        // and mode 15 uses 10000 << 1, giving 20000. For toc 0x03 with frame byte 5, code is 5 and
        // mode 0 gives 5 * 10000 = 50000.
        return (long) code * (mode >= 16 ? 2500 << configRem : mode >= 12 ? 10000 << (mode & 1) : (configRem == 3 ? 60000 : 10000 << configRem));
    }
}
