/*
 * Parcelable options of an identity credential call: its CallOptions, a flag and whether it is
 * enabled, written in that order.
 */
package unnamed;

import android.os.Parcel;

public final class RequestOptions extends BaseParcelable {
    public final CallOptions callOptions;
    public final boolean flag;
    public boolean enabled = true;

    public RequestOptions(CallOptions callOptions, boolean flag) {
        this.callOptions = callOptions;
        this.flag = flag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callOptions.first);
        dest.writeInt(callOptions.second);
        dest.writeInt(callOptions.flags);
        dest.writeInt(callOptions.silent ? 1 : 0);
        dest.writeInt(flag ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
    }
}
