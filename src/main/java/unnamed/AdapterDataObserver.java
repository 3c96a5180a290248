/*
 * Forwards data-set notifications to a CursorListAdapter. It sets the adapter's dataValid flag
 * before calling the matching notify method, so anything reacting to that call already sees the
 * new flag.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataObserver extends DataSetObserver {
    public final CursorListAdapter adapter;

    public AdapterDataObserver(CursorListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        this.adapter.dataValid = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        this.adapter.dataValid = false;
        this.adapter.notifyDataSetInvalidated();
    }
}
