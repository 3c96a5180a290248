/*
 * Supplies a component's state to be saved, as a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface StateProvider {
    Bundle saveState();
}
