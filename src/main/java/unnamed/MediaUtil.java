/*
 * Constants shared by the media period code.
 */
package unnamed;

public class MediaUtil {
    public static final String MARKER = "media";
}
