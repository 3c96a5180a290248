/*
 * A period of a timeline, filled in place by set: its id and uid and whether it is a placeholder
 * (the window, duration, start within the window and layout set is given are not kept).
 */
package unnamed;

public final class Period {
    public Object id;
    public Object uid;
    public boolean isPlaceholder;

    public void set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs, Object layout, boolean isPlaceholder) {
        this.id = id;
        this.uid = uid;
        this.isPlaceholder = isPlaceholder;
    }
}
