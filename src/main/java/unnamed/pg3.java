/*
 * The single "no value" result of functions that return nothing.
 */
package unnamed;

public final class pg3 {
    public static final pg3 a = new pg3();

    private pg3() {
    }
}
