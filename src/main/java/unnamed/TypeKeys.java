/*
 * Makes the TypeKey of a class.
 */
package unnamed;

public abstract class TypeKeys {
    public static TypeKey of(Class type) {
        return new TypeKey(type);
    }
}
