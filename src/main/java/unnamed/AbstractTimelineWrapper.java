/*
 * A BaseTimeline whose subclasses must supply another BaseTimeline through resolveTimeline.
 */
package unnamed;

public abstract class AbstractTimelineWrapper extends BaseTimeline {
    public abstract BaseTimeline resolveTimeline();
}
