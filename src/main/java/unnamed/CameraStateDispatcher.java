/*
 * Fans each camera device state change out to every CameraDevice.StateCallback in
 * delegates.callbacks, in list order, on the thread that delivered the event. delegates must be
 * set before the camera reports anything. Each method first calls getClass on the device, so a
 * null device throws NullPointerException before any delegate runs. A delegate that throws keeps
 * the remaining delegates from receiving that event.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

import java.util.Iterator;

public final class CameraStateDispatcher extends CameraDevice.StateCallback {
   public CallbackRegistry delegates;

   @Override
   public final void onClosed(CameraDevice device) {
      device.getClass();
      Iterator iterator = this.delegates.callbacks.iterator();

      while(iterator.hasNext()) {
         CameraDevice.StateCallback callback = (CameraDevice.StateCallback)iterator.next();
         callback.onClosed(device);
      }

   }

   @Override
   public final void onDisconnected(CameraDevice device) {
      device.getClass();
      Iterator iterator = this.delegates.callbacks.iterator();

      while(iterator.hasNext()) {
         CameraDevice.StateCallback callback = (CameraDevice.StateCallback)iterator.next();
         callback.onDisconnected(device);
      }

   }

   @Override
   public final void onError(CameraDevice device, int error) {
      device.getClass();
      Iterator iterator = this.delegates.callbacks.iterator();

      while(iterator.hasNext()) {
         CameraDevice.StateCallback callback = (CameraDevice.StateCallback)iterator.next();
         callback.onError(device, error);
      }

   }

   @Override
   public final void onOpened(CameraDevice device) {
      device.getClass();
      Iterator iterator = this.delegates.callbacks.iterator();

      while(iterator.hasNext()) {
         CameraDevice.StateCallback callback = (CameraDevice.StateCallback)iterator.next();
         callback.onOpened(device);
      }

   }
}
