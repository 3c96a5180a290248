/*
 * Receives each new window layout (display features) of a window.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public interface WindowLayoutConsumer {
    void accept(WindowLayoutInfo info);
}
