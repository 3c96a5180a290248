/*
 * Pairs a field name with a map keyed by annotation class. Equality and hashing use both parts.
 * toString prints only the map's values, not its keys.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns a FieldBuilder for jsonName rather than a descriptor; of below builds a descriptor
     * directly with an empty property map.
     */
    public static FieldBuilder builder(String jsonName) {
        return new FieldBuilder(jsonName, 5);
    }

    /**
     * Looks up by exact Class key, so an absent annotation gives null.
     */
    public final Annotation getProperty(Class clazz) {
        return (Annotation) this.properties.get(clazz);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) o;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public final int hashCode() {
        // The name hash times 31 plus the properties hash, built from the same two fields that
        // equals compares.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    public static FieldDescriptor of(String jsonName) {
        return new FieldDescriptor(jsonName, Collections.EMPTY_MAP);
    }
}
