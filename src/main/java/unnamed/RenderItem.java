/*
 * One piece of content a ContentView draws, cached by its renderer under a key.
 */
package unnamed;

public final class RenderItem {
}
