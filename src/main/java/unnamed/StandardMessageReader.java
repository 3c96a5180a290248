/*
 * Decodes a tagged binary value format from a ByteBufferReader into Java objects. Each value is
 * preceded by an unsigned type byte, and readValue recurses through lists and maps, with
 * readString and readMap as shared building blocks. Numbers come back as Double, booleans as
 * Boolean, maps as HashMap keyed by String, arrays as ArrayList and dates as java.util.Date.
 * Entries whose value decodes to null are dropped from maps and lists. The instance fields are not
 * touched by these static readers.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class StandardMessageReader extends TagPayloadReader {
    public long[] indices;
    public long length;
    public long[] timestamps;

    /**
     * Tags handled are 0 double, 1 boolean, 2 string, 3 map ended by a type byte 9, 8 counted map,
     * 10 counted list and 11 date. Any other tag returns null without consuming bytes.
     */
    public static Serializable readValue(int type, ByteBufferReader byteBuffer) {
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 8) {
                            if (type != 10) {
                                if (type != 11) {
                                    return null;
                                }
                                // The eight bytes are a double of milliseconds, truncated to long.
                                // The two bytes after it are skipped unread.
                                Date date = new Date((long) Double.longBitsToDouble(byteBuffer.readLong()));
                                byteBuffer.skip(2);
                                return date;
                            }
                            int count = byteBuffer.readInt();
                            // count comes from the stream and is used as the initial capacity, so
                            // a negative value makes the ArrayList constructor throw.
                            ArrayList arrayList = new ArrayList(count);
                            for (int index = 0; index < count; index++) {
                                Object readValue = readValue(byteBuffer.readUnsignedByte(), byteBuffer);
                                if (readValue != null) {
                                    arrayList.add(readValue);
                                }
                            }
                            return arrayList;
                        }
                        return readMap(byteBuffer);
                    }
                    HashMap hashMap = new HashMap();
                    // No count precedes this map. Key and typed-value pairs repeat until the type
                    // byte read after a key is 9, and that last key is discarded.
                    while (true) {
                        Object readString = readString(byteBuffer);
                        int valueType = byteBuffer.readUnsignedByte();
                        if (valueType == 9) {
                            return hashMap;
                        }
                        Object readValue2 = readValue(valueType, byteBuffer);
                        if (readValue2 != null) {
                            hashMap.put(readString, readValue2);
                        }
                    }
                } else {
                    return readString(byteBuffer);
                }
            } else if (byteBuffer.readUnsignedByte() == 1) {
                // Any byte other than 1 decodes as false.
                return true;
            } else {
                return false;
            }
        } else {
            return Double.longBitsToDouble(byteBuffer.readLong());
        }
    }

    public static HashMap readMap(ByteBufferReader byteBuffer) {
        int count = byteBuffer.readInt();
        HashMap hashMap = new HashMap(count);
        for (int i = 0; i < count; i++) {
            Object readString = readString(byteBuffer);
            Object readValue = readValue(byteBuffer.readUnsignedByte(), byteBuffer);
            if (readValue != null) {
                hashMap.put(readString, readValue);
            }
        }
        return hashMap;
    }

    public static String readString(ByteBufferReader byteBuffer) {
        // The length is a two-byte unsigned value, so a string holds at most 65535 bytes. The
        // bytes become a String using the platform default charset, and position is moved past
        // them after start is captured.
        int size = byteBuffer.readUnsignedShort();
        int start = byteBuffer.position;
        byteBuffer.skip(size);
        return new String(byteBuffer.data, start, size);
    }

    public StandardMessageReader(Object obj) {
        super(obj);
    }
}
