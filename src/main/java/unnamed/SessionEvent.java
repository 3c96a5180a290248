/*
 * Something that happened to a session.
 */
package unnamed;

public class SessionEvent {
}
