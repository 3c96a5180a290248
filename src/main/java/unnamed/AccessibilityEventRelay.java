/*
 * Holds the engine's accessibility bridge while one is attached; platform views relay their
 * children's accessibility events through it, and refuse them while it is null.
 */
package unnamed;

public final class AccessibilityEventRelay {
    public io.flutter.view.AccessibilityBridge accessibilityBridge;
}
