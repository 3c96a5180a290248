/*
 * A result that arrives later, to which callbacks can be added (FutureUtils.addCallback).
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface ListenableResult extends ListenableFuture<Object> {
}
