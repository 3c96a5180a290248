/*
 * A media item's request settings, made with the cookie store its requests share (not kept:
 * nothing here reads the settings).
 */
package unnamed;

public final class AnalyticsListener {
    public AnalyticsListener(CookieStore cookieStore) {
    }
}
