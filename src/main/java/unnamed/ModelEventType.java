/*
 * Kind of a model telemetry event.
 */
package unnamed;

public enum ModelEventType {
    MODEL_DOWNLOAD
}
