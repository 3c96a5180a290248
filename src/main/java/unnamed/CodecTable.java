/*
 * Which codecs a recording may combine: container key (0 MPEG-4, 1 WebM) to a map from video MIME
 * type to the audio MIME types allowed with it.
 */
package unnamed;

import java.util.Map;

public final class CodecTable {
    public final Map formats;

    public CodecTable(Map formats) {
        this.formats = formats;
    }
}
