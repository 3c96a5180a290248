/*
 * A value built once, on the first getValue, by its Painter.
 */
package unnamed;

public final class LazyValue {
    private final Painter initializer;
    private Object value;
    private boolean built;

    public LazyValue(Painter initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (!built) {
            value = initializer.draw();
            built = true;
        }
        return value;
    }
}
