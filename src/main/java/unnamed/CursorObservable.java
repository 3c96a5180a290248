/*
 * Watches a cursor and refreshes when the content behind it changes: refresh requeries the
 * source and tells this observable's observers that the data changed, or became invalid.
 */
package unnamed;

import android.database.Cursor;
import android.database.DataSetObservable;
import android.os.Handler;

public final class CursorObservable extends DataSetObservable {
    public Cursor source;

    public CursorObservable(Cursor source, Handler handler) {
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
