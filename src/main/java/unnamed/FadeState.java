/*
 * One colour preset transition of the GPU colour stage: the curve faded from, the curve faded to,
 * the preset it came from and the elapsedRealtime it started. progress runs from 0 to 1 over
 * DURATION_MS and stays at 1 afterwards.
 */
package unnamed;

public final class FadeState {
    public static final long DURATION_MS = 400L;

    public final Object previous;
    public final Object next;
    public final Object source;
    public final long startTime;

    public FadeState(Object previous, Object next, Object source, long startTime) {
        this.previous = previous;
        this.next = next;
        this.source = source;
        this.startTime = startTime;
    }

    public float progress(long now) {
        return Math.max(0f, Math.min(1f, (now - startTime) / (float) DURATION_MS));
    }
}
