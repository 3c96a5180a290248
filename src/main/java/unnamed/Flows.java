/*
 * Creates a Flow of a given class through its public no-argument constructor.
 */
package unnamed;

public abstract class Flows {
    public static Flow create(Class type) {
        try {
            return (Flow) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + type, e);
        }
    }
}
