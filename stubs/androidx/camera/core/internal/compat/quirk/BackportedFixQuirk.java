/*
 * Replacement for the androidx camera library's class of the same name (served only by Google's
 * repository): quirks holds the device's quirks, loaded when the class is first used.
 */
package androidx.camera.core.internal.compat.quirk;

import unnamed.QuirkLookup;
import unnamed.Quirks;

public final class BackportedFixQuirk {
    public static final Quirks quirks = QuirkLookup.quirks;
}
