/*
 * Permission checks against a context: 0 (granted) or -1 (denied). check asks for this process;
 * checkWithFlag with the flag set also accepts a permission that the calling process holds.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public abstract class ContextPermissions {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int checkWithFlag(Context context, String permission, boolean orCaller) {
        return orCaller ? context.checkCallingOrSelfPermission(permission) : check(context, permission);
    }
}
