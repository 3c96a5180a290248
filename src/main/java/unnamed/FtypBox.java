/*
 * Pairs a box payload with a fixed type code so it can be handled as a TypedBox.
 */
package unnamed;

public final class FtypBox implements TypedBox {
    public final BoxPayload payload;

    public FtypBox(BoxPayload payload) {
        this.payload = payload;
    }

    @Override
    public final int getType() {
        // Four-character code "frts"
        return 1718776947;
    }
}
