/*
 * Base of a track selector (how long, in milliseconds, a renderer may take is not kept).
 */
package unnamed;

public abstract class tt3 {
    public tt3(int renderTimeoutMs) {
    }
}
