/*
 * Builder state for a FieldDescriptor (the field name and the kind it was made for are not kept).
 */
package unnamed;

public final class FieldBuilder {
    public FieldBuilder(String name, int kind) {
    }
}
