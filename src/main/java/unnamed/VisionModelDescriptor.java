/*
 * Names the model a vision telemetry event concerns.
 */
package unnamed;

public final class VisionModelDescriptor extends ModelDescriptor {
    public VisionModelDescriptor(String modelName) {
        super(modelName);
    }
}
