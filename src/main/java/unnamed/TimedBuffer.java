/*
 * Immutable holder that pairs a ByteBuffer with a count and a timestamp. The constructor takes the
 * timestamp first, and the buffer's contents stay mutable.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * {@link ByteBuffer} paired with a count and a timestamp.
 */
public final class TimedBuffer {
    public final ByteBuffer buffer;
    public final int count;
    public final long timestampUs;

    public TimedBuffer(long timestampUs, ByteBuffer buffer, int count) {
        this.buffer = buffer;
        this.count = count;
        this.timestampUs = timestampUs;
    }
}
