/*
 * String-chunk property of one field (its chunk number and priority are not kept).
 */
package unnamed;

public final class StringChunk implements LogEvent {
    public StringChunk(int chunk, Priority priority) {
    }
}
