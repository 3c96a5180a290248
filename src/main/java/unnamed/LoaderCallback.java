/*
 * Receives a loader's requests to be asked to continue loading.
 */
package unnamed;

public interface LoaderCallback {
    void onLoadRequested(SequentialLoader loader);
}
