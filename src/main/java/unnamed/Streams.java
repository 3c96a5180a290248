/*
 * Reads a stream to its end into a byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an input stream until read returns -1, and returns every byte read, in order, as one new
 * array.
 */
public final class Streams {
    public static byte[] readBytes(InputStream input) throws IOException {
        // Sizes the buffer from the stream's available estimate, but never below 8192 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(8192, input.available()));
        byte[] chunk = new byte[8192];
        for (int read; (read = input.read(chunk)) >= 0; ) {
            out.write(chunk, 0, read);
        }
        return out.toByteArray();
    }
}
