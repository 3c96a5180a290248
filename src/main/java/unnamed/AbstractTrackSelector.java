/*
 * Base of a track selector (how long, in milliseconds, a renderer may take is not kept).
 */
package unnamed;

public abstract class AbstractTrackSelector {
    public AbstractTrackSelector(int renderTimeoutMs) {
    }
}
