/*
 * A loader that loads media in sequence and is asked, through its callback, whether to continue.
 * Positions are in microseconds.
 */
package unnamed;

public interface SequentialLoader {
    /** Returns whether loading went on. */
    boolean continueLoading(LoadInfo loadInfo);

    long getBufferedPosition();

    long getNextLoadPosition();

    boolean isLoading();

    void reevaluateBuffer(long positionUs);
}
