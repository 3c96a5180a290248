/*
 * Key that names a type to look an object up by, such as the platform class a wrapper holds. Two
 * keys are equal when they name the same class.
 */
package unnamed;

public final class TypeKey {
    public final Class type;

    public TypeKey(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeKey && ((TypeKey) other).type == type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
