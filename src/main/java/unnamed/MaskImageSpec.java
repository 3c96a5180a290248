/*
 * An image face mask: its file under the app's mask assets and where the image's left and right
 * eye centres lie, in image pixels, so the image can be fitted onto the detected eyes.
 */
package unnamed;

public final class MaskImageSpec {
    public final String fileName;
    public final float leftX;
    public final float leftY;
    public final float rightX;
    public final float rightY;

    public MaskImageSpec(String fileName, float leftX, float leftY, float rightX, float rightY) {
        this.fileName = fileName;
        this.leftX = leftX;
        this.leftY = leftY;
        this.rightX = rightX;
        this.rightY = rightY;
    }
}
