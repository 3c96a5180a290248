/*
 * Container a CallbackAdapter of type 2 keeps for its role.
 */
package unnamed;

public final class Registry {
    public Registry(int kind) {
    }
}
