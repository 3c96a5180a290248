/*
 * A model's name, origin, hash and kind, copied from a ModelInfoBuilder.
 */
package unnamed;

public final class ModelInfo {
    public final String name;
    public final ModelOrigin origin;
    public final String hash;
    public final ModelKind type;

    public ModelInfo(ModelInfoBuilder builder) {
        this.name = builder.name;
        this.origin = builder.origin;
        this.hash = builder.hash;
        this.type = builder.type;
    }
}
