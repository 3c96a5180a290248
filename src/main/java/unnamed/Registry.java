/*
 * Container a CallbackAdapter of type 2 keeps for its role.
 */
package unnamed;

public final class Registry {
    public final int kind;

    public Registry(int kind) {
        this.kind = kind;
    }
}
