/*
 * A change to a ContentView: the item to cache under key, or no item when only the label changes.
 */
package unnamed;

public final class UpdateRequest {
    private final int key;
    private final RenderItem item;

    public UpdateRequest(int key, RenderItem item) {
        this.key = key;
        this.item = item;
    }

    public int getKey() {
        return key;
    }

    public RenderItem getItem() {
        return item;
    }
}
