/*
 * Describes one renderer that a track selector decides for.
 */
package unnamed;

public class RendererInfo {
}
