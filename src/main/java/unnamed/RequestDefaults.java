/*
 * The default request settings of a media item; DEFAULT is the shared instance.
 */
package unnamed;

public final class RequestDefaults {
    public static final RequestDefaults DEFAULT = new RequestDefaults();
}
