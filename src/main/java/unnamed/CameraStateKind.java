/*
 * Two camera state kinds, each with a fixed raw int (CAMERA_STATE is 0, ZOOM_STATE is 1) returned
 * by getRaw; the static block builds the entries list and the companion.
 */
package unnamed;

public enum CameraStateKind {
   CAMERA_STATE(0),
   ZOOM_STATE(1);

   private static final EnumValues entries;
   public static final CameraStateKindCompanion Companion;
   private final int raw;

   CameraStateKind(int raw) {
      this.raw = raw;
   }

   public final int getRaw() {
      return this.raw;
   }

   static {
      entries = new EnumValuesList(values());
      Companion = new CameraStateKindCompanion();
   }
}
