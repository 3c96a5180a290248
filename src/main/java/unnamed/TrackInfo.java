/*
 * The tracks of the loaded media: types lists each track's type (1 audio, 2 video), and
 * isTypeSupported(type) tells whether a track of that type can be played.
 */
package unnamed;

import java.util.List;

public final class TrackInfo {
    public final List<Integer> types;

    public TrackInfo(List<Integer> types) {
        this.types = types;
    }

    public final boolean isTypeSupported(int type) {
        return types.contains(type);
    }
}
