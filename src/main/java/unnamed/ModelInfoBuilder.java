/*
 * Collects a model's name, origin, hash and kind for a ModelInfo.
 */
package unnamed;

public final class ModelInfoBuilder {
    public String name;
    public ModelOrigin origin;
    public String hash;
    public ModelKind type;
}
