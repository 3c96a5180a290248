/*
 * Reads big-endian numbers from a byte array, moving position past each value it reads.
 */
package unnamed;

/**
 * Wider reads are built from narrower ones, high part first: bytes 0x01 0x02 give
 * readUnsignedShort 258. readLong masks its low int so that int's sign bit cannot fill the upper
 * half. Reading past the array's end throws ArrayIndexOutOfBoundsException.
 */
public final class ByteBufferReader {
    public final byte[] data;
    public int position;

    public ByteBufferReader(byte[] data) {
        this.data = data;
    }

    public final void skip(int count) {
        position += count;
    }

    public final int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public final int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public final int readInt() {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public final long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }
}
