/*
 * ContentObserver with two roles chosen by constructor: kind 0 requeries a CursorListAdapter's
 * cursor on change, and kind 1 asks a CursorObservable to refresh. The target is stored as Object
 * and cast in onChange according to kind, so the kind and the target type must stay paired as
 * the constructors set them.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
    public final int kind;
    public final Object target;

    public ContentChangeObserver(CursorListAdapter adapter) {
        super(new Handler());
        this.kind = 0;
        this.target = adapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // Both branches return true, so self-triggered notifications are delivered for either
        // kind.
        switch (this.kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                CursorListAdapter adapter = (CursorListAdapter)target;
                // Requery runs only with auto-requery on and an open, non-null cursor; dataValid
                // takes the boolean that requery returns.
                if (adapter.autoRequery) {
                    Cursor cursor = adapter.cursor;
                    if (cursor != null && !cursor.isClosed()) {
                        adapter.dataValid = adapter.cursor.requery();
                        return;
                    }
                    return;
                }
                return;
            default:
                super.onChange(selfChange);
                CursorObservable host = (CursorObservable)target;
                // The refresh is skipped while the host has no source.
                if (host.source != null) {
                    host.refresh();
                    return;
                }
                return;
        }
    }

    public ContentChangeObserver(CursorObservable host, Handler handler) {
        super(handler);
        this.kind = 1;
        this.target = host;
    }
}
