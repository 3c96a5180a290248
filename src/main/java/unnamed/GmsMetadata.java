/*
 * Reads the installed Play services package's version code, or -1 when it is not installed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GmsMetadata {
    private final Context context;

    public GmsMetadata(Context context) {
        this.context = context;
    }

    public int getGmsVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
