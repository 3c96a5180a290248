/*
 * Checks whether the running app holds a permission. It first asks the context for its own pid and
 * uid, then, when the permission maps to an app op, asks AppOpsManager. The result is 0 for
 * granted and -1 when the permission is denied or no package can be found. It is -2 when the app
 * op mode is anything other than 0.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import java.util.Objects;

public abstract class PermissionHelper {

    // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is denied.
    public static int checkAppPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        } else {
            String appOps = AppOpsManager.permissionToOp(permission);
            // A permission with no app op has nothing more to check, so passing the first check
            // alone counts as granted.
            if (appOps == null) {
                return PackageManager.PERMISSION_GRANTED;
            } else {
                // When the context gives no package name, the first package registered for the uid
                // is used instead. A null or empty list ends the check as denied.
                if (packageName == null) {
                    String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
                    if (packageNames == null || packageNames.length <= 0) {
                        return PackageManager.PERMISSION_DENIED;
                    }
                    packageName = packageNames[0];
                }
                int callingUid = android.os.Process.myUid();
                String callingPackageName = context.getPackageName();
                boolean isSameCallingPackage = callingUid == uid && Objects.equals(callingPackageName, packageName);
                int mode;
                if (isSameCallingPackage) {
                    // On API 29 and later the op is checked twice, first for the binder caller and
                    // then for this uid with the context's op package name, and both checks must
                    // give 0. A missing AppOpsManager gives mode 1 and so a result of -2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                        mode = appOpsManager == null ? AppOpsManager.MODE_IGNORED : appOpsManager.checkOpNoThrow(appOps, Binder.getCallingUid(), packageName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            String originatingPackageName = ContextUtils.getOpPackageName(context);
                            mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(appOps, uid, originatingPackageName) : AppOpsManager.MODE_IGNORED;
                        }
                    } else {
                        mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(appOps, packageName);
                    }
                } else {
                    mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(appOps, packageName);
                }
                return mode != AppOpsManager.MODE_ALLOWED ? -2 : PackageManager.PERMISSION_GRANTED;
            }
        }
    }
}
