/*
 * Stand-in for the Flutter engine's accessibility bridge (host): an event that an embedded
 * platform view's child asks to send goes out through the host's AccessibilityManager, and is
 * refused while accessibility is off.
 */
package io.flutter.view;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityBridge {
    private final AccessibilityManager manager;

    public AccessibilityBridge(AccessibilityManager manager) {
        this.manager = manager;
    }

    public boolean externalViewRequestSendAccessibilityEvent(View embeddedView, View child, AccessibilityEvent event) {
        if (!manager.isEnabled()) {
            return false;
        }
        manager.sendAccessibilityEvent(event);
        return true;
    }
}
