/*
 * Marks a listener type by extending BaseListener with no members of its own.
 */
package unnamed;

public interface ListenerMarker extends BaseListener {
}
