/*
 * Runs a one-time action when a view is first attached to a window, then unregisters itself. With
 * id 0 it registers the attached activity's window token with a tracker; with id 1 it installs a
 * draw listener on the stored view. Detach events do nothing beyond a null check.
 */
package unnamed;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
   public final Object target;
   public final Object arg;
   public final int id;

   public AttachStateListener(ActivityWindowTracker tracker, Activity activity) {
      this.id = 0;
      Objects.requireNonNull(tracker);
      this.target = tracker;
      // The activity is held only through a WeakReference, so a pending listener doesn't keep it
      // reachable, and it may already be cleared by the time the view attaches.
      this.arg = new WeakReference<>(activity);
   }

   public AttachStateListener(View view, io.flutter.plugin.platform.FrameDrawnListener frameDrawnListener) {
      this.id = 1;
      this.target = view;
      this.arg = frameDrawnListener;
   }

   private final void ignore(View view) {
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      switch (this.id) {
         case 0: {
            Objects.requireNonNull(view);
            // Removing itself first means registration happens at most once per listener, even if
            // the view attaches again.
            view.removeOnAttachStateChangeListener(this);
            Activity activity = (Activity) ((WeakReference) this.arg).get();
            Window window;
            WindowManager.LayoutParams attributes;
            IBinder token;
            if (activity != null && (window = activity.getWindow()) != null && (attributes = window.getAttributes()) != null) {
               token = attributes.token;
            } else {
               token = null;
            }

            // Registration is skipped when the activity has been collected or its window has no
            // token yet.
            if (activity != null && token != null) {
               ((ActivityWindowTracker) this.target).register(token, activity);
            }
            break;
         }
         default: {
            View targetView = (View) this.target;
            ViewDrawListener drawListener = new ViewDrawListener(targetView, new FrameDrawnAction(this, 13));
            // The draw listener is added only once the view is in a window, and this listener then
            // removes itself.
            targetView.getViewTreeObserver().addOnDrawListener(drawListener);
            targetView.removeOnAttachStateChangeListener(this);
         }
      }

   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      switch (this.id) {
         case 0:
            Objects.requireNonNull(view);
            return;
         default:
      }
   }
}
