/*
 * Value that a ValueHolder keeps.
 */
package unnamed;

public final class HeldValue implements LogEvent {
}
