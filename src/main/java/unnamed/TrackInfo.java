/*
 * The tracks of the loaded media: field a lists each track's type (1 audio, 2 video), and a(type)
 * tells whether a track of that type can be played.
 */
package unnamed;

import java.util.List;

public final class TrackInfo {
    public final List<Integer> a;

    public TrackInfo(List<Integer> types) {
        this.a = types;
    }

    public final boolean a(int type) {
        return a.contains(type);
    }
}
