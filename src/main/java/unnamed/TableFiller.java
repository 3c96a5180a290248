/*
 * Writes one container's part of a codec table: each video MIME type is mapped to the audio MIME
 * types that may go with it in container key.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class TableFiller {
    public final int key;
    public final Map target;
    public final int kind;

    public TableFiller(int key, Map target, int kind) {
        this.key = key;
        this.target = target;
        this.kind = kind;
    }

    public void fill(List videoMimes, List audioMimes) {
        for (Object mime : videoMimes) {
            target.put(mime, audioMimes);
        }
    }
}
