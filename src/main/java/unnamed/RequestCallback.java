/*
 * Callback that ParcelWriter's calls hand to their callback binder.
 */
package unnamed;

public interface RequestCallback {
}
