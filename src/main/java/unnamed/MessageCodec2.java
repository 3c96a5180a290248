/*
 * The standard message encoding of the app's channels, the tagged format StandardMessageReader
 * reads: 0 double (every number), 1 boolean, 2 string (two-byte length), 5 null, 8 counted map
 * with string keys, 10 counted list, 11 date, all big-endian. A method call is its name followed
 * by its arguments; a reply is 0 and the value, or 1 and error code, message and details; an
 * empty reply means "not implemented". Readers of other tagged payloads extend this class.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class MessageCodec2 {
    public final Object output;

    public MessageCodec2(Object output) {
        this.output = output;
    }

    public static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(5);
        } else if (value instanceof Boolean) {
            out.write(1);
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            out.write(0);
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof String) {
            out.write(2);
            writeString(out, (String) value);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            out.write(8);
            writeInt(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeString(out, String.valueOf(entry.getKey()));
                writeValue(out, entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.write(10);
            writeInt(out, list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Date) {
            out.write(11);
            writeLong(out, Double.doubleToLongBits(((Date) value).getTime()));
            out.write(0);
            out.write(0);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    public static ByteBuffer encodeMethodCall(String method, Object arguments) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, method);
        writeValue(out, arguments);
        return wrap(out);
    }

    public static MethodCallData decodeMethodCall(ByteBuffer message) {
        ByteBufferReader reader = reader(message);
        Object method = StandardMessageReader.readValue(reader.readUnsignedByte(), reader);
        Object arguments = reader.bytesLeft() > 0 ? StandardMessageReader.readValue(reader.readUnsignedByte(), reader) : null;
        return new MethodCallData((String) method, arguments);
    }

    public static ByteBuffer encodeSuccess(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        writeValue(out, result);
        return wrap(out);
    }

    public static ByteBuffer encodeError(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeValue(out, code);
        writeValue(out, message);
        writeValue(out, details);
        return wrap(out);
    }

    /** Reads one value that fills the whole message; an empty or missing message gives null. */
    public static Object decodeValue(ByteBuffer message) {
        ByteBufferReader reader = reader(message);
        return reader.bytesLeft() > 0 ? StandardMessageReader.readValue(reader.readUnsignedByte(), reader) : null;
    }

    public static ByteBufferReader reader(ByteBuffer message) {
        if (message == null) {
            return new ByteBufferReader(new byte[0]);
        }
        ByteBuffer copy = message.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.limit()];
        copy.get(bytes);
        return new ByteBufferReader(bytes);
    }

    private static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >> 8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(value >> shift);
        }
    }

    private static void writeLong(ByteArrayOutputStream out, long value) {
        writeInt(out, (int) (value >> 32));
        writeInt(out, (int) value);
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        byte[] bytes = out.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}
