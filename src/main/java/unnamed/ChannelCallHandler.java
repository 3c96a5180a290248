/*
 * Answers method calls on a channel of the camera effects, chosen by the handlerId fixed at
 * construction. Id 3 is the effects settings channel: applySettings {preset, filter, effects}
 * hands them to the CameraEffectsController, with "none" for a missing preset or filter and an
 * empty map for missing effects.
 */
package unnamed;

import java.util.Map;

public final class ChannelCallHandler implements MethodHandler {
    public final Object owner;
    public final int handlerId;

    public ChannelCallHandler(Object owner, int handlerId) {
        this.owner = owner;
        this.handlerId = handlerId;
    }

    @Override
    public final void onMethodCall(MethodCallData call, MethodResultSink result) {
        MethodReply reply = (MethodReply) result;
        if (handlerId != 3 || !call.method.equals("applySettings")) {
            reply.notImplemented();
            return;
        }
        Object preset = call.argument("preset");
        Object filter = call.argument("filter");
        Object effects = call.argument("effects");
        ((CameraEffectsController) owner).applySettings(preset instanceof String ? (String) preset : "none",
                filter instanceof String ? (String) filter : "none", effects instanceof Map ? (Map) effects : EmptyMapSingleton.INSTANCE);
        reply.success(null);
    }
}
