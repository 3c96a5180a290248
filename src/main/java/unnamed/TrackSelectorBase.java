/*
 * Abstract base that passes its timeout to tt3 and makes subclasses decide, per renderer, support,
 * selected tracks and a score.
 */
package unnamed;

public abstract class TrackSelectorBase extends tt3 {

    public TrackSelectorBase(int renderTimeoutMs) {
        super(renderTimeoutMs);
    }

    public abstract boolean isSupported(ws3 renderer);

    public abstract kv0[] selectTracks(ws3 renderer);

    public abstract int getScore(ws3 renderer);
}
