/*
 * Call settings of an identity credential request: two limits, flags and whether it may run
 * without user interaction.
 */
package unnamed;

public final class CallOptions {
    public final int first;
    public final int second;
    public final int flags;
    public final boolean silent;

    public CallOptions(int first, int second, int flags, boolean silent) {
        this.first = first;
        this.second = second;
        this.flags = flags;
        this.silent = silent;
    }
}
