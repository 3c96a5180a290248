/*
 * Base of a track selector: it holds how long, in milliseconds, a renderer may take.
 */
package unnamed;

public abstract class tt3 {
    public final int renderTimeoutMs;

    public tt3(int renderTimeoutMs) {
        this.renderTimeoutMs = renderTimeoutMs;
    }
}
