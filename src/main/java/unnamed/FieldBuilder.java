/*
 * Builder state for a FieldDescriptor: the field name it was made for.
 */
package unnamed;

public final class FieldBuilder {
    public final String name;

    public FieldBuilder(String name, int kind) {
        this.name = name;
    }
}
