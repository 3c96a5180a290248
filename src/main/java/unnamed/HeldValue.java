/*
 * Value that a ValueHolder keeps: the event a pending logging operation logs.
 */
package unnamed;

public final class HeldValue implements LogEvent {
}
