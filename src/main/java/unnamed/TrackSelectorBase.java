/*
 * Abstract base that passes its timeout to AbstractTrackSelector and makes subclasses decide, per
 * renderer, support, selected tracks and a score.
 */
package unnamed;

public abstract class TrackSelectorBase extends AbstractTrackSelector {

    public TrackSelectorBase(int renderTimeoutMs) {
        super(renderTimeoutMs);
    }

    public abstract boolean isSupported(RendererInfo renderer);

    public abstract TrackSelection[] selectTracks(RendererInfo renderer);

    public abstract int getScore(RendererInfo renderer);
}
