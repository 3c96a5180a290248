/*
 * What a CallbackAdapter of type 4 hands to its wrapper (the adapter is not kept).
 */
package unnamed;

public final class AdapterBridge {
    public AdapterBridge(CallbackAdapter adapter) {
    }
}
