/*
 * String-chunk property of one field: its chunk number and priority.
 */
package unnamed;

public final class StringChunk implements LogEvent {
    public final int chunk;
    public final Priority priority;

    public StringChunk(int chunk, Priority priority) {
        this.chunk = chunk;
        this.priority = priority;
    }
}
