/*
 * Contract for a location source: it requests a fix for an activity, reports updates to a
 * listener, takes bounds, handles activity results and stops. isLocationEnabled checks the system
 * providers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public interface LocationProvider {
   boolean handleActivityResult(int requestCode, int resultCode);

   void requestLocation(Activity activity, LocationOptions options, LocationResultCallback callback);

   void setListener(LocationUpdateListener listener);

   void setLocationBounds(LocationBound from, LocationBound to);

   void stop();

   /**
    * Returns true when either the GPS or the network provider is enabled, and false only when both
    * are off.
    */
   static boolean isLocationEnabled(Context context) {
      LocationManager locationManager = (LocationManager)context.getSystemService("location");
      boolean gpsEnabled = locationManager.isProviderEnabled("gps");
      boolean networkEnabled = locationManager.isProviderEnabled("network");
      boolean enabled = true;
      if (!gpsEnabled && !networkEnabled) {
         enabled = false;
      }

      return enabled;
   }
}
