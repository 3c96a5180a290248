/*
 * Constants of the timeline code: NONE marks a period with no extra layout, such as ads.
 */
package unnamed;

public class MediaConstants {
    public static final Object NONE = new Object();
}
