/*
 * An immutable pair of two values. Callers read the pair under the names that suit them: first and
 * second, key and value (a named stage), stops or scale and color (a drawing stop).
 */
package unnamed;

public final class Pair {
    public final Object first;
    public final Object second;
    public final Object key;
    public final Object value;
    public final Object stops;
    public final Object scale;
    public final Object color;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
        this.key = first;
        this.value = second;
        this.stops = first;
        this.scale = first;
        this.color = second;
    }
}
