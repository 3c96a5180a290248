/*
 * Shared empty defaults.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class Defaults {
    public static final List EMPTY = Collections.emptyList();
}
