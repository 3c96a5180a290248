/*
 * A TimelineBase whose subclasses must supply another TimelineBase through resolveTimeline.
 */
package unnamed;

public abstract class AbstractTimelineWrapper extends TimelineBase {
    public abstract TimelineBase resolveTimeline();
}
