/*
 * Frame layout that routes accessibility events from its children to a delegate held by a relay,
 * passing along the view it was built with. Events are refused while the relay has no delegate.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

public final class AccessibleFrameLayout extends FrameLayout {
   public final AccessibilityEventRelay relay;
   public final View view;

   public AccessibleFrameLayout(Context context, AccessibilityEventRelay relay, View view) {
      super(context);
      this.relay = relay;
      this.view = view;
   }

   @Override
   public final boolean requestSendAccessibilityEvent(View child, AccessibilityEvent event) {
      io.flutter.view.AccessibilityBridge delegate = this.relay.accessibilityBridge;
      // With no delegate the event is refused and false is returned; otherwise the delegate's
      // answer decides.
      if (delegate == null) {
         return false;
      }
      return delegate.externalViewRequestSendAccessibilityEvent(this.view, child, event);
   }
}
