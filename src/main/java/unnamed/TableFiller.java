/*
 * Writes one container's part of a codec table: each video MIME type is mapped to the audio MIME
 * types that may go with it in that container.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class TableFiller {
    public final Map target;

    public TableFiller(int key, Map target, int kind) {
        this.target = target;
    }

    public void fill(List videoMimes, List audioMimes) {
        for (Object mime : videoMimes) {
            target.put(mime, audioMimes);
        }
    }
}
