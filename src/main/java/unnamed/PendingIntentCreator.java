/*
 * Reads the project's Parcelables back from the layout ParcelWriter writes: an object header (id,
 * size) and fields, each a number and a size before its value. Kind 1 reads a
 * PendingIntentParcelable from field 1; fields it does not know are skipped.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PendingIntentCreator implements Parcelable.Creator<PendingIntentParcelable> {
    public PendingIntentCreator(int kind) {
    }

    @Override
    public PendingIntentParcelable createFromParcel(Parcel source) {
        source.readInt();
        int end = source.readInt() + source.dataPosition();
        PendingIntent pendingIntent = null;
        while (source.dataPosition() < end) {
            int field = source.readInt();
            int fieldEnd = source.readInt() + source.dataPosition();
            if (field == 1) {
                pendingIntent = PendingIntent.CREATOR.createFromParcel(source);
            }
            source.setDataPosition(fieldEnd);
        }
        return new PendingIntentParcelable(pendingIntent);
    }

    @Override
    public PendingIntentParcelable[] newArray(int size) {
        return new PendingIntentParcelable[size];
    }
}
