/*
 * Immutable latitude and longitude pair held as floats, validated at construction and compared by
 * value.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class LatLngPoint implements LocationValue {
    public final float latitude;
    public final float longitude;

    public LatLngPoint(float latitude, float longitude) {
        // Throws IllegalArgumentException for values outside -90 to 90 and -180 to 180. NaN fails
        // every comparison, so it is rejected too.
        Preconditions.checkArgument(latitude >= -90.0f && latitude <= 90.0f && longitude >= -180.0f && longitude <= 180.0f, "Invalid latitude or longitude");
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final boolean equals(Object other) {
        boolean equal;
        if (this == other) {
            return true;
        }
        if (other != null && LatLngPoint.class == other.getClass()) {
            LatLngPoint latLngPoint = (LatLngPoint) other;
            if (this.latitude != latLngPoint.latitude || this.longitude != latLngPoint.longitude) {
                equal = false;
            } else {
                equal = true;
            }
            return equal;
        }
        return false;
    }

    public final int hashCode() {
        // Computes (17 * 31 + hash(latitude)) * 31 + hash(longitude), since 527 = 17 * 31.
        return Float.hashCode(this.longitude) + ((Float.hashCode(this.latitude) + 527) * 31);
    }

    public final String toString() {
        // 69 is only the builder's initial capacity; the output reads "xyz: latitude=...,
        // longitude=...".
        StringBuilder sb = new StringBuilder(69);
        sb.append("xyz: latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        return sb.toString();
    }
}
