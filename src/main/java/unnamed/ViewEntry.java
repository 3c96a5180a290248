/*
 * A ContentView's state: the view and the label it shows.
 */
package unnamed;

public final class ViewEntry {
    public final ContentView view;
    public String label;

    public ViewEntry(ContentView view) {
        this.view = view;
    }
}
