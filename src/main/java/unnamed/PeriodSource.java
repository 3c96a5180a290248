/*
 * A source of media periods, handed in by the player: it creates the period for a key, and reports
 * an error of the source itself.
 */
package unnamed;

public interface PeriodSource {
    MediaPeriodHandle createPeriod(MediaPeriodId key, BufferAllocator allocator, long startPositionUs);

    /** Throws an error that stops the source from giving periods, if there is one. */
    void checkSourceError();
}
