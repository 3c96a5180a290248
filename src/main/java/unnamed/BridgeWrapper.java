/*
 * Target of a CallbackAdapter of type 4, made from its AdapterBridge (which is not kept).
 */
package unnamed;

public final class BridgeWrapper {
    public BridgeWrapper(AdapterBridge bridge) {
    }
}
