/*
 * Replacement for the androidx camera library's quirk of the same name (served only by Google's
 * repository): a device whose encoder mishandles the default data space, so a recording asks for
 * an explicit one instead.
 */
package androidx.camera.video.internal.compat.quirk;

public class MediaCodecDefaultDataSpaceQuirk {
}
