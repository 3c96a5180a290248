/*
 * The standard message codec of the app's channels, in the Flutter engine's binary format: each
 * value is a type byte and its body, little-endian: 0 null, 1 true, 2 false, 3 int32 (Integer),
 * 4 int64 (Long), 6 float64 (Double or Float, aligned to 8 bytes from the message start),
 * 7 UTF-8 string, 12 list, 13 map. Sizes below 254 take one byte; larger ones are 254 and two
 * bytes, or 255 and four. A method call is the method's name and its arguments; a reply is 0 and
 * the value, or 1 and error code, message and details; an empty reply means "not implemented".
 * As a MessageCodec it carries single values for the camera and web view plugins' channels; kind
 * tells which plugin's codec it is, every kind encodes the same way, and two codecs of one kind
 * are equal.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardCodec implements MessageCodec {
    public final int kind;

    public StandardCodec(int kind) {
        this.kind = kind;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, message);
        return wrap(out);
    }

    /** Reads one value; an empty or missing message gives null. */
    @Override
    public Object decodeMessage(ByteBuffer message) {
        ByteBuffer in = reader(message);
        return in.hasRemaining() ? readValue(in) : null;
    }

    public static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            writeBytes(out, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(((Number) value).intValue()));
        } else if (value instanceof Long) {
            out.write(4);
            writeBytes(out, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value));
        } else if (value instanceof Double || value instanceof Float) {
            out.write(6);
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            writeBytes(out, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(((Number) value).doubleValue()));
        } else if (value instanceof String) {
            out.write(7);
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            out.write(12);
            writeSize(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            writeSize(out, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    /** Reads the value at in's position; in is little-endian and starts at the message's start. */
    public static Object readValue(ByteBuffer in) {
        int type = in.get() & 0xFF;
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 6:
                in.position((in.position() + 7) & ~7);
                return in.getDouble();
            case 7:
                byte[] bytes = new byte[readSize(in)];
                in.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            case 12:
                int count = readSize(in);
                List<Object> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    list.add(readValue(in));
                }
                return list;
            case 13:
                int size = readSize(in);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(in), readValue(in));
                }
                return map;
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }

    public static ByteBuffer encodeMethodCall(String method, Object arguments) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, method);
        writeValue(out, arguments);
        return wrap(out);
    }

    public static MethodCallData decodeMethodCall(ByteBuffer message) {
        ByteBuffer in = reader(message);
        Object method = readValue(in);
        return new MethodCallData((String) method, in.hasRemaining() ? readValue(in) : null);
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

    /** A little-endian view of message from its start, leaving message as it is (null reads empty). */
    public static ByteBuffer reader(ByteBuffer message) {
        ByteBuffer in = message == null ? ByteBuffer.allocate(0) : message.duplicate();
        in.rewind();
        return in.order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xFFFF) {
            out.write(254);
            writeBytes(out, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) size));
        } else {
            out.write(255);
            writeBytes(out, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(size));
        }
    }

    private static int readSize(ByteBuffer in) {
        int size = in.get() & 0xFF;
        return size < 254 ? size : size == 254 ? in.getShort() & 0xFFFF : in.getInt();
    }

    private static void writeBytes(ByteArrayOutputStream out, ByteBuffer bytes) {
        out.write(bytes.array(), 0, bytes.capacity());
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        byte[] bytes = out.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandardCodec && ((StandardCodec) other).kind == kind;
    }

    @Override
    public int hashCode() {
        return kind;
    }
}
