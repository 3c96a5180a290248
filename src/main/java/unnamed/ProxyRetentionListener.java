/*
 * Once Play services has taken the proxy retention flag, stores it in the messaging preferences so
 * the same value is not sent again.
 */
package unnamed;

import android.content.Context;

public final class ProxyRetentionListener implements PendingTask.SuccessListener {
    private final Context context;
    private final boolean retain;

    public ProxyRetentionListener(Context context, boolean retain) {
        this.context = context;
        this.retain = retain;
    }

    @Override
    public void onSuccess(Object result) {
        MessagingPrefs.getPreferences(context).edit().putBoolean("proxy_retention", retain).apply();
    }
}
