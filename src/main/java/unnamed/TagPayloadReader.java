/*
 * The base of StandardMessageReader, the media library's reader of a tagged script-data format:
 * a reader is made for an output object, which its static readers never touch.
 */
package unnamed;

public abstract class TagPayloadReader {
    public TagPayloadReader(Object output) {
    }
}
