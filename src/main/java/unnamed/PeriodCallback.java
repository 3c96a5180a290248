/*
 * Receives a media period's callbacks: it is prepared, or it asks to continue loading.
 */
package unnamed;

public interface PeriodCallback extends LoaderCallback {
    void onPrepared(MediaPeriodHandle period);
}
