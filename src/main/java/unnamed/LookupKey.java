/*
 * Key of a capture configuration: its CameraDevice template type (for example TEMPLATE_RECORD or
 * TEMPLATE_VIDEO_SNAPSHOT), which per-request overrides are chosen by.
 */
package unnamed;

public final class LookupKey {
    public final int type;

    public LookupKey(int type) {
        this.type = type;
    }
}
