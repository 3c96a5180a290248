/*
 * A view that draws the items its renderer caches; state is its ViewEntry, and dirty marks that
 * the cache changed since the last draw.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ContentView extends View {
    public final ContentRenderer renderer = new ContentRenderer();
    public final Object state = new ViewEntry(this);
    public boolean dirty;

    public ContentView(Context context) {
        super(context);
    }
}
