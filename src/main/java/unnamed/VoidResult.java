/*
 * The single "no value" result that SpinnerIconPainter returns once it has drawn.
 */
package unnamed;

public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }
}
