/*
 * The format of a representation, as far as segment URLs need it: its id and its bitrate.
 */
package unnamed;

public final class FormatInfo {
    public final String id;
    public final int bitrate;

    public FormatInfo(String id, int bitrate) {
        this.id = id;
        this.bitrate = bitrate;
    }
}
