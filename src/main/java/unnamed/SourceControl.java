/*
 * The control object that a media source exposes.
 */
package unnamed;

public class SourceControl {
}
