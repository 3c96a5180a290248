/*
 * The standard message encoding (MessageCodec2) as a MessageCodec, for the channels of the camera
 * and web view plugins. kind tells which plugin's codec it is; every kind encodes the same way,
 * and two codecs of one kind are equal.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class StandardCodec implements MessageCodec {
    public final int kind;

    public StandardCodec(int kind) {
        this.kind = kind;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MessageCodec2.writeValue(out, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(out.size());
        buffer.put(out.toByteArray());
        buffer.flip();
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        return MessageCodec2.decodeValue(message);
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
