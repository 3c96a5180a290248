/*
 * A period of a timeline, filled in place by set: its id and uid, the window it belongs to, its
 * duration and its start within that window in microseconds (-9223372036854775807L when unknown),
 * its extra layout (MediaConstants.NONE when none) and whether it is a placeholder.
 */
package unnamed;

public final class Period {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public long positionInWindowUs;
    public Object layout;
    public boolean isPlaceholder;

    public void set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs, Object layout, boolean isPlaceholder) {
        this.id = id;
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.durationUs = durationUs;
        this.positionInWindowUs = positionInWindowUs;
        this.layout = layout;
        this.isPlaceholder = isPlaceholder;
    }
}
