/*
 * An event handed to an EventLogger; its type is also the key of the string-chunk property that
 * EncoderRegistry registers.
 */
package unnamed;

public interface LogEvent {
}
