/*
 * Parcelable wrapper around a required PendingIntent. writeToParcel opens an object header, writes
 * the intent as field 1, then closes the header at the position that beginObjectHeader returned.
 * CREATOR is a PendingIntentCreator built with argument 1.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentParcelable extends BaseParcelable {
    public static final Parcelable.Creator<PendingIntentParcelable> CREATOR = new PendingIntentCreator(1);
    public final PendingIntent pendingIntent;

    public PendingIntentParcelable(PendingIntent pendingIntent) {
        // A null intent fails at construction, so writeToParcel always has a value to write.
        if (pendingIntent == null) {
            throw new NullPointerException("null reference");
        }
        this.pendingIntent = pendingIntent;
    }

    @Override // unnamed.BaseParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.getClass();
        int headerPosition = ParcelWriter.beginObjectHeader(20293, parcel);
        ParcelWriter.writeParcelable(parcel, 1, this.pendingIntent, flags);
        ParcelWriter.finishObjectHeader(headerPosition, parcel);
    }
}
