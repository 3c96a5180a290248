/*
 * Carries an image and a batch together as one value.
 */
package unnamed;

public final class ResultPair {
    public final x31 image;
    public final gm0 batch;

    public ResultPair(x31 image, gm0 batch) {
        this.image = image;
        this.batch = batch;
    }

}
