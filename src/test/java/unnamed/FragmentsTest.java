/*
 * Checks three small pieces under Robolectric, each test standing alone: encoder singletons must
 * reject a null or a wrong-typed object, LatLngPoint must reject out-of-range or NaN coordinates
 * and compare by value, and LocationProvider.isLocationEnabled must follow the providers set on
 * the shadowed LocationManager of the application context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    @Test
    public void encodersBuildTheirDescriptorsAndRefuseToEncode() {
        // Each singleton is held to the same rules, so the loop fails on the first encoder that
        // accepts either a null object or a String.
        ObjectEncoder[] encoders = {EncoderRegistry.INSTANCE, EventMessageEncoder.INSTANCE, ProtoEncoderRegistry.INSTANCE};
        for (ObjectEncoder encoder : encoders) {
            assertThrows(NullPointerException.class, () -> encoder.encode(null, null));
            assertThrows(ClassCastException.class, () -> encoder.encode("event", null));
        }
    }

    @Test
    public void latLngPointIsValidatedAndComparedByValue() {
        // Latitude just past 90 and longitude just past -180 must be refused, and so must a NaN
        // latitude.
        assertThrows(IllegalArgumentException.class, () -> new LatLngPoint(90.5f, 0f));
        assertThrows(IllegalArgumentException.class, () -> new LatLngPoint(0f, -180.5f));
        assertThrows(IllegalArgumentException.class, () -> new LatLngPoint(Float.NaN, 0f));
        // The exact limits -90 and 180 are accepted, equal values must give equal hash codes, and
        // a one-degree change in longitude must break equality.
        LatLngPoint point = new LatLngPoint(-90f, 180f);
        assertEquals(point, new LatLngPoint(-90f, 180f));
        assertEquals(point.hashCode(), new LatLngPoint(-90f, 180f).hashCode());
        assertNotEquals(point, new LatLngPoint(-90f, 179f));
        // The text is matched character for character, including the "xyz" prefix and Float
        // formatting of -90 as "-90.0".
        assertEquals("xyz: latitude=-90.0, longitude=180.0", point.toString());
    }

    @Test
    public void locationIsEnabledWhileEitherProviderIs() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With gps off and network on the result must be true; once network is off too, neither
        // provider is on and the result must flip to false.
        shadowOf(manager).setProviderEnabled("gps", false);
        shadowOf(manager).setProviderEnabled("network", true);
        assertTrue(LocationProvider.isLocationEnabled(context));
        shadowOf(manager).setProviderEnabled("network", false);
        assertFalse(LocationProvider.isLocationEnabled(context));
    }
}
