/*
 * A media item's request settings, sharing one cookie store.
 */
package unnamed;

public final class AnalyticsListener {
    public final CookieStore cookieStore;

    public AnalyticsListener(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }
}
