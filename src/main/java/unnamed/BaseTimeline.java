/*
 * A media timeline: a list of windows, each a span the user sees, over a list of periods, each a
 * piece of media. Lookups fill a TimelineWindow or Period that the caller passes and return it.
 */
package unnamed;

public abstract class BaseTimeline {
    public abstract int getWindowCount();

    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** Returns -1 when no period has the uid. */
    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);
}
