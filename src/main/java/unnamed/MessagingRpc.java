/*
 * The messaging client's link to Play services: its context and the installed services' metadata.
 */
package unnamed;

import android.content.Context;

public final class MessagingRpc {
    public final Context context;
    public final GmsMetadata metadata;

    public MessagingRpc(Context context) {
        this.context = context;
        this.metadata = new GmsMetadata(context);
    }
}
