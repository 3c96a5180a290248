/*
 * Writes an optional Parcelable: 0 for null, else 1 and the object.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCodec {
    public static final int FLAGS = 0;

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, FLAGS);
        }
    }
}
