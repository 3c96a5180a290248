/*
 * A native view that the engine embeds: it hands out its view and releases it on dispose.
 */
package unnamed;

import android.view.View;

public interface EmbeddedView {
    View getView();

    void dispose();
}
