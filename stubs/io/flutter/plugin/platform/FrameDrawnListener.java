/*
 * Stand-in for the Flutter engine's platform-view controller (host): it is told once an embedded
 * view, attached again after a resize, has drawn its first frame.
 */
package io.flutter.plugin.platform;

public interface FrameDrawnListener {
    void onFrameDrawn();
}
