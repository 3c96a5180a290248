/*
 * Replacement for the window extensions' layout info: one new layout of a window, handed on as is
 * (the display features it would list are read by no caller here).
 */
package androidx.window.extensions.layout;

public class WindowLayoutInfo {
}
