/*
 * Remembers which activity owns each window token, without keeping the tokens reachable.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;

import java.util.Map;
import java.util.WeakHashMap;

public final class ActivityWindowTracker {
    public final Map<IBinder, Activity> activities = new WeakHashMap<>();

    public void register(IBinder token, Activity activity) {
        activities.put(token, activity);
    }
}
