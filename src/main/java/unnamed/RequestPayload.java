/*
 * Parcelable request argument of a Play services call, carrying its values in a Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public class RequestPayload extends BaseParcelable {
    public final Bundle data;

    public RequestPayload(Bundle data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }
}
