/*
 * Payload of a vision telemetry event: its type and the descriptor of the model it concerns.
 */
package unnamed;

public final class VisionEventPayload {
    public VisionEventType eventType;
    public Object modelInfo;
}
