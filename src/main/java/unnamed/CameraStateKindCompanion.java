/*
 * The companion object of CameraStateKind; it holds no state.
 */
package unnamed;

public final class CameraStateKindCompanion {
}
