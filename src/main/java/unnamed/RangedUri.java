/*
 * A resource URL (its byte range, a first byte and a count with -1 meaning up to the end, is not
 * kept).
 */
package unnamed;

public class RangedUri {
    public final String url;

    public RangedUri(long start, long length, String url) {
        this.url = url;
    }
}
