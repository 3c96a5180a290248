/*
 * Counts GL context changes seen by the GPU pipeline, so work drawn in an older context (such as a
 * pending read-back target) can be recognised and dropped.
 */
package unnamed;

public final class GlState {
    public static volatile int contextGeneration;
}
