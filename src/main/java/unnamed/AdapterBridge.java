/*
 * Links a CallbackAdapter of type 4 to the wrapper it keeps.
 */
package unnamed;

public final class AdapterBridge {
    public final CallbackAdapter adapter;

    public AdapterBridge(CallbackAdapter adapter) {
        this.adapter = adapter;
    }
}
