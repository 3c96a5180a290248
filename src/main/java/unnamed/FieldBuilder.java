/*
 * Builder state for a FieldDescriptor: the field name and the kind it was made for.
 */
package unnamed;

public final class FieldBuilder {
    public final String name;
    public final int kind;

    public FieldBuilder(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
