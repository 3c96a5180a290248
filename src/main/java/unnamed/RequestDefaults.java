/*
 * The default request settings of a media item; B is the shared instance.
 */
package unnamed;

public final class RequestDefaults {
    public static final RequestDefaults B = new RequestDefaults();
}
