/*
 * One request to the Play services messenger: its id, message code, data and kind (0 one-way),
 * with the task that finishes once it is handed over.
 */
package unnamed;

import android.os.Bundle;

public final class IpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final int kind;
    public final PendingTask task = new PendingTask();

    public IpcRequest(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.kind = kind;
    }
}
