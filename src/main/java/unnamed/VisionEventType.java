/*
 * Kind of a vision telemetry event.
 */
package unnamed;

public enum VisionEventType {
    INFERENCE
}
