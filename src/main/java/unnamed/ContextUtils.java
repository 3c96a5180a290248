/*
 * Context lookups that PermissionHelper needs.
 */
package unnamed;

import android.content.Context;

public abstract class ContextUtils {
    // The package name used for app-op checks of calls made by this context.
    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
