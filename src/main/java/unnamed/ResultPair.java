/*
 * Carries an image and a batch together as one value.
 */
package unnamed;

public final class ResultPair {
    public final ResultImage image;
    public final ResultBatch batch;

    public ResultPair(ResultImage image, ResultBatch batch) {
        this.image = image;
        this.batch = batch;
    }

}
