/*
 * Wraps the AdapterBridge of a CallbackAdapter of type 4.
 */
package unnamed;

public final class BridgeWrapper {
    public final AdapterBridge bridge;

    public BridgeWrapper(AdapterBridge bridge) {
        this.bridge = bridge;
    }
}
