/*
 * The cookie store that a media item's requests share; nothing here sends cookies, so it holds
 * none.
 */
package unnamed;

public final class CookieStore {
}
