/*
 * Shows what a cursor holds and refreshes when the content behind it changes: refresh requeries
 * the source and tells the host's observers that the data changed, or became invalid.
 */
package unnamed;

import android.database.Cursor;
import android.database.DataSetObservable;
import android.os.Handler;

public final class ViewHost extends DataSetObservable {
    public Cursor source;

    public ViewHost(Cursor source, Handler handler) {
        this.source = source;
        source.registerContentObserver(new ContentChangeObserver(this, handler));
    }

    public void refresh() {
        if (source.requery()) {
            notifyChanged();
        } else {
            notifyInvalidated();
        }
    }
}
