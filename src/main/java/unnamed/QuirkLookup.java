/*
 * The device's quirks, as the camera library found them: empty unless a quirk is added.
 */
package unnamed;

import java.util.ArrayList;

public final class QuirkLookup {
    public static final Quirks quirks = new Quirks(new ArrayList<>());
}
