/*
 * The data carried inside a media container box.
 */
package unnamed;

public class BoxPayload {
}
