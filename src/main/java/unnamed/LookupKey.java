/*
 * Key of a capture configuration: its template type (for example 3 for recording and 4 for a
 * video snapshot), which per-request overrides are chosen by.
 */
package unnamed;

public final class LookupKey {
    public final int type;

    public LookupKey(int type) {
        this.type = type;
    }
}
