/*
 * Context that comes with an event on a DRM session.
 */
package unnamed;

public class SessionContext {
}
