/*
 * Unique marker object with a name for debugging (kind, the family of markers it is in, is not kept).
 */
package unnamed;

public final class NamedMarker {
    public final String name;

    public NamedMarker(String name, int kind) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
