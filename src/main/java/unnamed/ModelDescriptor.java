/*
 * Names the model a telemetry event concerns.
 */
package unnamed;

public class ModelDescriptor {
    public final String modelName;

    public ModelDescriptor(String modelName) {
        this.modelName = modelName;
    }
}
