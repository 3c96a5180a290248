/*
 * Updates a ContentView from any thread: update posts the change to the main thread
 * (CallbackRunnable id 5), where the label is set, the item cached and the view invalidated.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class ContentViewUpdater {
    public final ContentView view;

    public ContentViewUpdater(ContentView view) {
        this.view = view;
    }

    public void update(String label, UpdateRequest request) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, label, request, 5));
    }
}
