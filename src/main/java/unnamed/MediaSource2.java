/*
 * A resource URL with a byte range: start is the first byte and length the byte count, -1 meaning
 * up to the end of the resource.
 */
package unnamed;

public class MediaSource2 {
    public final long start;
    public final long length;
    public final String url;

    public MediaSource2(long start, long length, String url) {
        this.start = start;
        this.length = length;
        this.url = url;
    }
}
