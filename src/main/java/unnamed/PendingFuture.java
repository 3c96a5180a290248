/*
 * A future that nothing here finishes: a completer's cancellation future, which stays pending.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class PendingFuture extends AbstractFuture<Object> {
}
