/*
 * Replacement for the window extensions' layout info: the display features (folds, hinges) that
 * currently cross a window.
 */
package androidx.window.extensions.layout;

import java.util.List;

public class WindowLayoutInfo {
    private final List<?> displayFeatures;

    public WindowLayoutInfo(List<?> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<?> getDisplayFeatures() {
        return displayFeatures;
    }
}
