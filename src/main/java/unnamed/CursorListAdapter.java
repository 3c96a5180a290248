/*
 * List adapter over a Cursor. It watches the cursor: a data-set change or invalidation updates
 * dataValid and notifies the adapter's observers (AdapterDataObserver), and a content change
 * requeries the cursor when autoRequery is on (ContentChangeObserver). Rows are shown by the
 * subclass's getView.
 */
package unnamed;

import android.database.Cursor;
import android.widget.BaseAdapter;

public abstract class CursorListAdapter extends BaseAdapter {
    public final boolean autoRequery;
    public final ContentChangeObserver changeObserver = new ContentChangeObserver(this);
    public final AdapterDataObserver dataSetObserver = new AdapterDataObserver(this);
    public Cursor cursor;
    public boolean dataValid;

    public CursorListAdapter(Cursor cursor, boolean autoRequery) {
        this.autoRequery = autoRequery;
        this.cursor = cursor;
        this.dataValid = cursor != null;
        if (cursor != null) {
            cursor.registerContentObserver(changeObserver);
            cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public int getCount() {
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataValid && cursor != null && cursor.moveToPosition(position) ? cursor : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
