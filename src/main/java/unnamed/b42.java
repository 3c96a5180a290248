/*
 * Receives each new window layout (display features) of a window.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

public interface b42 {
    void a(WindowLayoutInfo info);
}
