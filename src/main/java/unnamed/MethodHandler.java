/*
 * Handles the method calls that arrive on one channel, answering each through its result sink.
 */
package unnamed;

public interface MethodHandler {
    void onMethodCall(MethodCallData call, MethodResultSink result);
}
